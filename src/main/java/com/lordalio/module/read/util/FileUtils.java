/*
 * Reads whole files into byte arrays and resolves a per-app folder on external storage, caching it
 * once it exists. Both methods hold the class lock.
 */
package com.lordalio.module.read.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Description:阅读器文件工具类 
 */
public class FileUtils {
	
	private static File appRoot;
	
	/**
	 * 读取文件转为二进制数组
	 * @param fileName
	 * @return
	 */
	public static final synchronized byte[] readBytes(String fileName){
		File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
		// The buffer size comes from the file length, so an empty file yields a zero-length array,
		// while a missing file or a read error yields null.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			in.read(buffer);
			return buffer;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}
	
	/**
	 * 获取应用根目录
	 * @param ctx
	 * @return
	 */
	public synchronized static File getApproot(Context ctx) {
		// appRoot is set only when the folder already exists or mkdirs succeeds, so a failure
		// leaves it null and the next call tries again. For package a.b the path is the external
		// storage root plus data/a.b.
		if (appRoot == null) {
			try {
				File sdcard = Environment.getExternalStorageDirectory();
				PackageManager pm = ctx.getPackageManager();
				PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
				File root = new File(sdcard, "/data/" + info.packageName);
				if (!root.exists()) {
					if (root.mkdirs()) {
						appRoot = root;
					}
				} else {
					appRoot = root;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return appRoot;
	}

}
