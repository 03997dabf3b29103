package com.lordalio.module.common.tasks;

import android.content.res.Resources;
import android.os.Environment;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.XZip;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.AdvertJAO;
import com.lordalio.module.emoticon.EmoticonManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 初始化任务
 */
public class InitTask implements Runnable {

	@Override
	public void run() {
		// 拷贝资源文件到相应的目录（webroot）
		this.copyWebroot();
		// 加载表情对应的文本
		
		EmoticonManager.getInstance().getFileText(TangYuanApp.getInstance());
		EmoticonManager.getInstance().setScale(BaseApp.instance);
		
		// 解锁队列中的所有项，如果上次因异常情况处于锁定状态。
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().unLockAll();
		//更新广告
		AdvertJAO.getInstance().getAdvert();
	}
	
	
	private void copyWebroot(){//拷贝assets文件夹下面的webroot.zip文件到SD卡并解压
		if(FileUtil.sdcardReady(TangYuanApp.getInstance())) {
			String resourcePath = Environment.getExternalStorageDirectory()+"/lordalio";
			File oldFilerDir = new File(resourcePath+"/webroot");
			if(oldFilerDir.exists() && oldFilerDir.isDirectory()){//清理html文件，保留activity目录
				String[] webrootfileNames = oldFilerDir.list();
				for (String fileName : webrootfileNames){
					if(fileName.equals("activity")){
						continue;
					}
					File file = new File(oldFilerDir.getPath(), fileName);  
				    if (file.exists()){  
				    	FileUtil.deleteFiles(file);  
				    }
				}
			}
			File file = new File(resourcePath);
			copyAssets(file,"webroot.zip");
			String fileName = resourcePath + "/webroot.zip";
			if(FileUtil.isFileExist(fileName)){
				try {
					XZip.UnZipFolder(fileName, resourcePath);
					FileUtil.deleteFile(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void copyAssets(File mWorkingPath,String assetFileName) {
		String fileNames[];
		try {
			Resources res = TangYuanApp.getInstance().getResources();
			fileNames = res.getAssets().list("");
		} catch (IOException e) {
			return;
		}
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				return;
			}
		}
		for (int i = 0; i < fileNames.length; i++) {
			try {
				String fileName = fileNames[i];
				if (fileName.compareTo(assetFileName) != 0) {
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				if (outFile.exists()) {
					FileUtil.deleteFile(outFile.getAbsolutePath());
				}
				InputStream in = TangYuanApp.getInstance().getAssets().open(fileName);
				OutputStream out = null;
				try {
				out = new FileOutputStream(outFile);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				} finally {
				FileUtil.closeQuietly(in);
				FileUtil.closeQuietly(out);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
