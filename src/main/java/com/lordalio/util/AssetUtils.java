/*
 * Copies one bundled asset to a file path, once. Nothing happens if the target already exists or
 * either name is blank. The parent folder is created first, the asset is streamed across in 1 KB
 * chunks, and a failed copy deletes the partial file so the existence check lets a later call try
 * again.
 */
package com.lordalio.util;

import android.content.Context;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
	
	public static void copyAssetFile2SDCard(final String assetFileName ,final String targetPath) { 
		if(FileUtil.isFileExist(targetPath) == false && StringUtil.isNotBlank(assetFileName) && StringUtil.isNotBlank(targetPath)) {
			// targetPath must contain a separator; with none, lastIndexOf gives -1 and substring
			// throws.
			int lastSpt = targetPath.lastIndexOf(File.separator);
			String targetFolderPath = targetPath.substring(0, lastSpt);
			File targetFolder = new File(targetFolderPath);
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			InputStream inStream = null;
			OutputStream outStream = null;
			boolean copied = false;
			Context appContext = TangYuanApp.getInstance().getApplicationContext();
			try {
				outStream = new FileOutputStream(targetPath);
				inStream = appContext.getAssets().open(assetFileName);
				byte[] buffer = new byte[1024];
				// read returns -1 at end of stream, which ends the loop.
				for (int n = inStream.read(buffer); n > 0; n = inStream.read(buffer)) { 
					outStream.write(buffer, 0 , n);
				}
				outStream.flush();
				copied = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!copied) {
					new File(targetPath).delete();
				}
				
			}
		}
	}
}
