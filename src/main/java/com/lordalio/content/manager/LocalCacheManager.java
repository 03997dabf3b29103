package com.lordalio.content.manager;

import android.content.Context;

import com.lordalio.content.local.ACache;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;

/**
 * The disk cache of content.local under the names its callers use; get(Context) opens the app's
 * own cache folder.
 */
public class LocalCacheManager extends ACache {

	protected LocalCacheManager(File cacheDir) {
		super(cacheDir);
	}

	public static LocalCacheManager get(Context context) {
		return open(new File(context.getCacheDir(), "LocalCacheManager"));
	}

	public static LocalCacheManager open(File cacheDir) {
		return new LocalCacheManager(cacheDir);
	}

	public String getString(String key) {
		return getAsString(key);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public JSONArray getJSONArray(String key) {
		return getAsJSONArray(key);
	}

	public JSONArray getJsonArray(String key) {
		return getAsJSONArray(key);
	}

	public void putJSONArray(String key, JSONArray value) {
		put(key, value);
	}

	public Object getObject(String key) {
		return getAsObject(key);
	}

	public void putObject(String key, Serializable value) {
		put(key, value);
	}

	/**
	 * The file holding the key's value, or null when nothing is stored under the key.
	 */
	public File getFile(String key) {
		File file = file(key);
		return file.exists() ? file : null;
	}
}
