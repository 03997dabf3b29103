/*
 * Prepares local resources: refreshes the web root on external storage from a bundled zip, loads
 * emoticon text and scale, and unlocks every queue entry. Extraction clears the old web root
 * except its activity folder, then copies webroot.zip out of the assets, unzips it beside itself
 * and deletes the zip.
 */
package com.lordalio.module.common.task;

import android.os.Environment;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.XZip;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.module.emoticon.EmoticonManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebrootResourceTask implements Runnable{

	@Override
	public void run() {
		extractWebroot();
		EmoticonManager.getInstance().getFileText(TangYuanApp.getInstance()); //初始化表情信息
		EmoticonManager.getInstance().setScale(BaseApp.instance);//计算表情的缩放比例
        // Runs even when extraction was skipped or failed.
        DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().unLockAll(); //解除所有队列锁定状态
	}
	
	private void extractWebroot(){
		// Without ready storage nothing is extracted, but run still continues with the emoticons
		// and the queue unlock.
		if(!FileUtil.sdcardReady(TangYuanApp.getInstance())) return;
		
		String receiptDir = Environment.getExternalStorageDirectory()+"/lordalio";
		
		File webroot = new File(receiptDir+"/webroot");
		
		//删除webroot目录下除activity外的所有数据
		if (webroot.exists()){
			try {
				if(webroot.isDirectory()){
					String[] children = webroot.list();
					if(children != null && children.length>0){
						for(String fileName : children){
							// The activity subfolder is kept, and every other entry is deleted
							// before the new files are unpacked.
							if(!fileName.equals("activity")){
								File file = new File(webroot.getPath(), fileName);
								if(file.exists()) FileUtil.deleteFiles(file);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// If the asset is missing or the copy fails, no zip exists and the check below returns
		// early.
		copyAssetToFile(new File(receiptDir),"webroot.zip");
		
		//检查zip是否在itangyuan/目录下
		if(!FileUtil.isFileExist(receiptDir + "/webroot.zip")){
			return;
		}
		
		//解压Zip包到itangyuan/目录下
		try{
			// If unzipping throws, the exception is only logged and the zip stays on disk.
			XZip.UnZipFolder(receiptDir + "/webroot.zip", receiptDir);
			//解压后删除zip
			FileUtil.deleteFile(receiptDir + "/webroot.zip");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the asset whose name exactly matches fileName from the assets root into toPath,
	 * replacing any existing file. It returns without copying if the asset list cannot be read or
	 * the directory cannot be created.
	 */
	private void copyAssetToFile(File toPath, String fileName) {
		
		String assets[] = null;
		try {
			assets = TangYuanApp.getInstance().getResources().getAssets().list("");
		} catch (IOException ex) {
			return;
		}
		
		if((!toPath.exists()) && (!toPath.mkdirs())){return;}
		
		for (int i = 0; i < assets.length; i++) {
	        try {
	        	String filename = assets[i];
	        	if(filename.compareTo(fileName)!=0){continue;}
	    		// 如果在SDCard下存在，则删除
	    		File file = new File(toPath, filename);
	        	if(file.exists())
	        		FileUtil.deleteFile(file.getAbsolutePath());
	        	
				// Opened before the inner try, so the finally still closes it if creating the
				// output file fails.
				InputStream in = TangYuanApp.getInstance().getAssets().open(filename);
				OutputStream out = null;
				try {
				out = new FileOutputStream(file);
	            byte[] buf = new byte[1024];
	            int len;
	            // Copies in 1024-byte chunks until read stops returning a positive count.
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
