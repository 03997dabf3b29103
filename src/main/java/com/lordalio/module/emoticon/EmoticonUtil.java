/*
 * Static helpers that read UTF-8 asset files line by line and build cache file paths. Paths prefer
 * the app's external cache directory and fall back to internal cache.
 */
package com.lordalio.module.emoticon;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.lordalio.application.TangYuanApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmoticonUtil {

	/**
	 * Returns every line with its line ending removed, or null when the asset cannot be opened or
	 * read. Callers treat null as nothing to load.
	 */
	public static List<String> readAssetLines(Context context, String file) {
		try {
			List<String> lines = new ArrayList<String>();
			AssetManager assets = context.getResources().getAssets();
			// If opening the asset fails, there is no reader to close yet. Once the reader exists,
			// the finally block closes it even when a read fails.
			InputStream is = assets.open(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			try {
				while((line = reader.readLine()) != null){
					lines.add(line);
				}
			} finally {
				reader.close();
			}
			return lines;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String createRootPath(Context context) {
		String cacheRootPath = "";
		// The external cache is used only when storage is mounted and getExternalCacheDir returns
		// a directory. Otherwise the path comes from internal cache.
		if (isExternalStorageMounted()) {
			File cacheDirFile = context.getExternalCacheDir();
			if (cacheDirFile == null) {
				cacheRootPath = context.getCacheDir().getPath();
			} else {
				cacheRootPath = cacheDirFile.getPath();
			}
			
		} else {
			cacheRootPath = context.getCacheDir().getPath();
		}
		return cacheRootPath;
	}
	
	public static String getImageCachePath(String name) {
		// Uses the application instance as the context. For example, the name "a.png" gives
		// "<cache root>/img/a.png".
		return createRootPath(TangYuanApp.getInstance()) + "/img/" + name;
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}
}
