/*
 * Copies a bundled asset into a file path once, and does nothing when the target already exists or
 * either argument is blank. It creates missing parent folders, streams the asset through the
 * app-wide context in 1024-byte chunks, and removes a partly written file if reading or writing
 * fails.
 */
package com.lordalio.helper;

import android.content.Context;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * 拷贝assets的文件到指定目录
 */
public class AssetCopier {
	public static void copyAssetToFile(String assetName,String targetPath){
		if(!FileUtil.isFileExist(targetPath)){
			if(StringUtil.isNotBlank(assetName) && StringUtil.isNotBlank(targetPath)){
				//判断父目录是否存在目标文件目录 不存在则建立目录
				String targetPathDir=targetPath.substring(0, targetPath.lastIndexOf(File.separator));
				File fileTargetDir=new File(targetPathDir);
				if(!fileTargetDir.exists()){
					fileTargetDir.mkdirs();
				}
				Context context=TangYuanApp.getInstance().getApplicationContext();
				FileOutputStream outStream=null;
				InputStream inputStream=null;
				try {
					outStream=new FileOutputStream(targetPath);
					inputStream=context.getAssets().open(assetName);
					byte[] buffer=new byte[1024];
					int size;
					size=inputStream.read(buffer);
					while (size>0) {
						outStream.write(buffer, 0, size);
						size=inputStream.read(buffer);
					}
					outStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// Deleting here keeps a truncated copy from passing the exists check on the
					// next call.
					new File(targetPath).delete();
				}finally{
					try {
						if(outStream!=null){
							outStream.close();
						}
						if(inputStream!=null){
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
}
