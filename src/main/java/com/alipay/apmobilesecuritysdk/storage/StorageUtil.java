/*
 * Keeps small string values encrypted with CryptoUtil under the key from CryptoUtil.getKey(),
 * either as entries in a named preference file or as fields of a JSON object read from FileStore
 * for a given pKey. savePreference encrypts before it stores, and both loaders decrypt what they
 * read. Every method catches any Throwable, so a failure shows only as a null result or as no
 * change. The system-config methods take the class lock, so reads and updates for a pKey do not
 * interleave.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import thirdparty.lib.security.device.core.util.StringUtil2;
import thirdparty.lib.security.device.core.util.crypto.CryptoUtil;
import thirdparty.lib.security.device.core.storage.FileStore;
import thirdparty.lib.security.device.core.storage.PreferenceStore;
import thirdparty.lib.security.device.core.storage.StorageState;

public class StorageUtil {
    /**
     * Does nothing when fileName or key is empty or context is null; an encryption or storage
     * failure is dropped without a trace.
     */
    public static void savePreference(Context context, String fileName, String key, String value) {
        if (!StringUtil2.isEmpty(fileName) && !StringUtil2.isEmpty(key) && context != null)
			try {
				value = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
				// The single pair is wrapped in a map because PreferenceStore.putStrings takes a
				// batch of entries.
				HashMap<String, String> todo = new HashMap<String, String>();
				todo.put(key, value);
				PreferenceStore.putStrings(context, fileName, todo);
				return;
			} catch (Throwable throwable) {
			}
	}

	/**
	 * Returns null for a null context, an empty name, a missing or empty stored value, or any
	 * decryption failure; otherwise it returns the decrypted plain text.
	 */
	public static String loadPreference(Context context, String fileName, String key) {
		String result = null;
		if (context != null && !StringUtil2.isEmpty(fileName) && !StringUtil2.isEmpty(key))
			try {
				// The empty-string default lets a missing key and an empty stored value both reach
				// the early null return.
				String value = PreferenceStore.getString(context, fileName, key, "");
				if (StringUtil2.isEmpty(value))
					return null;
				result = CryptoUtil.decrypt(CryptoUtil.getKey(), value);
			} catch (Throwable throwable) {
			}
		return result;
	}

	// The updated config is not written back; the system property and the file on external storage are removed.
	public static void saveSystemConfig(String pKey, String key, String value) {
		synchronized (StorageUtil.class) {
			if (!StringUtil2.isEmpty(pKey) && !StringUtil2.isEmpty(key)) {
				try {
					String content = FileStore.read(pKey);
					JSONObject config = new JSONObject();
					if (StringUtil2.isNotEmpty(content)) {
						try {
							// Content that is not valid JSON is replaced by an empty object
							// instead of ending the whole update.
							config = new JSONObject(content);
						} catch (Exception exception) {
							config = new JSONObject();
						}
					}
					config.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), value));
					config.toString();
					try {
						// Clearing the property has its own catch, so a SecurityException here
						// does not skip the external-file removal below.
						System.clearProperty(pKey);
					} catch (Throwable throwable) {
					}
					if (StorageState.isExternalStorageAvailable()) {
						// For pKey "abc" the path is .SystemConfig/abc under the external storage
						// directory, and only a regular file there is deleted, never a directory.
						String path = ".SystemConfig" + File.separator + pKey;
						try {
							if (StorageState.isExternalStorageAvailable()) {
								File file = new File(Environment.getExternalStorageDirectory(), path);
								if (file.exists() && file.isFile())
									file.delete();
							}
						} catch (Exception exception) {
						}
					}
				} catch (Throwable throwable) {
				}
			}
		}
	}

	/**
	 * Returns null when the content is empty, the key is absent (getString throws and the catch
	 * returns null), the stored string is empty, or decryption fails.
	 */
	public static String loadSystemConfig(String pKey, String key) {
		synchronized (StorageUtil.class) {
			if (!StringUtil2.isEmpty(pKey) && !StringUtil2.isEmpty(key)) {
				try {
					String content = FileStore.read(pKey);
					if (StringUtil2.isEmpty(content))
						return null;
					String value = new JSONObject(content).getString(key);
					if (StringUtil2.isEmpty(value))
						return null;
					return CryptoUtil.decrypt(CryptoUtil.getKey(), value);
				} catch (Throwable throwable) {
					return null;
				}
			}
			return null;
		}
	}
}
