/*
 * Removes cached image files that are no longer named in configuration JSON held in app
 * preferences. For each of two cache directories, a regex is built from the file names referenced
 * in the stored JSON, and every regular file whose name does not match is deleted. The class is a
 * lazily created singleton with no state of its own, so both patterns are rebuilt from preferences
 * on every clean.
 */
package com.lordalio.module.common.task;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.manager.AppPrefs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceCleaner {
	private static ResourceCleaner instance;
	
	private ResourceCleaner() {}
	
	/**
	 * Double-checked creation: the lock is taken only while the instance is still null.
	 */
	public static ResourceCleaner getInstance(){
		if (instance == null) {
			synchronized (ResourceCleaner.class) {
				if (instance == null) {
					instance = new ResourceCleaner();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 给定图片名称模式
	 */
	public Pattern buildImageNamePattern(){
		// Builds an alternation such as "a.png|b.jpg" from the stored entries. Names go in
		// quoted, so each name matches only literally.
		StringBuilder buffer = new StringBuilder();
		String wisdomwStr = AppPrefs.getInstance().getFamousWisdom();
		try {
			if (!StringUtil.isEmpty(wisdomwStr)) {
				JSONArray array = new JSONArray(wisdomwStr);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject json = array.getJSONObject(i);
					// A missing image object throws JSONException, which ends the whole loop;
					// names already collected are kept.
					JSONObject imgJson = json.getJSONObject("image");
					// buttomImage --> button_image
					String buttomImage = extractFileName(JSONUtil.getString(json, "button_image"));
					if (StringUtil.isNotEmpty(buttomImage)) {
						buffer.append(Pattern.quote(buttomImage) + "|");
					}
					String icon = extractFileName(JSONUtil.getString(imgJson, "android"));
					if (StringUtil.isNotEmpty(icon)) {
						buffer.append(Pattern.quote(icon) + "|");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Drops the trailing separator, so "a.png|b.jpg|" becomes "a.png|b.jpg". With nothing
		// collected, no file name matches and every file in the directory is deleted.
		if (StringUtil.isNotBlank(buffer.toString())) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return Pattern.compile(buffer.toString());
	}
	
	/**
	 * 构建图片缓存的图片名称的Pattern
	 */
	public Pattern buildCachedImagePattern(){
		StringBuilder sb = new StringBuilder();
		try {
			String jsonStr = AppPrefs.getInstance().getWriteGuide();
			if (StringUtil.isNotEmpty(jsonStr)) {
				JSONArray array = new JSONArray(jsonStr);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject json = array.getJSONObject(i);
					String image = extractFileName(JSONUtil.getString(json, "image"));
					if (StringUtil.isNotBlank(image)) {
						sb.append(Pattern.quote(image) + "|");
					}
					String buttonImage = extractFileName(JSONUtil.getString(json, "button_image"));
					if (StringUtil.isNotEmpty(buttonImage)) {
						sb.append(Pattern.quote(buttonImage) + "|");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (StringUtil.isNotBlank(sb.toString())) {
			sb.delete(sb.length() - 1, sb.length());
		}

		return Pattern.compile(sb.toString());
	}
	
	/**
	 * 清除不再使用的图片
	 */
	public void clearStaleFiles() {
		// 大师名言
		final Pattern imagePattern = buildImageNamePattern();
		File dir = new File(StoragePaths.famousWisdomDir);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// The filter accepts only names outside the pattern, so the listing holds
					// exactly the files to delete; matches() requires the whole name to equal one
					// entry.
					return !imagePattern.matcher(filename).matches();
				}
			});
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
		// 指南缓存
		final Pattern cachedImgPattern = buildCachedImagePattern();
		File guideDir = new File(StoragePaths.writeGuideDir);
		if (guideDir.exists() && guideDir.isDirectory()) {
			File[] files = guideDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return !cachedImgPattern.matcher(filename).matches();
				}
			});
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.exists() && file.isFile()) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the text after the last slash, because the leading ".*" is greedy: "img/icons/a.png"
	 * gives "a.png". A string with no slash, or empty input, gives "".
	 */
	public String extractFileName(String uri) {
		if (StringUtil.isEmpty(uri)) {
			return "";
		}

		String fileName = "";
		Pattern p = Pattern.compile(".*/(.*)");
		Matcher m = p.matcher(uri);
		if (m.find()) {
			fileName = m.group(1);
		}
		return fileName;
	}
}
