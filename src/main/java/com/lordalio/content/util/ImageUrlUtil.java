/*
 * Rewrites image URLs to ask for a size variant by swapping a suffix for the one held by a
 * TargetSize constant. resizeAvatarUrl acts only on URLs that already end in an avatar suffix,
 * while appendSizeSuffix replaces the ".jpg" extension. Both go through replaceSubstringIfAbsent,
 * which leaves the URL untouched when the new suffix already appears anywhere in it.
 */
package com.lordalio.content.util;

import com.ixneren.gluepudding.util.StringUtil;

/**
 * 图片URL处理工具类.
 */
public class ImageUrlUtil {

	/**
	 * 拼接URL后缀，用于获取指定大小图片
	 * 
	 * @param targetSize 目标图片大小
	 */
	public static String resizeAvatarUrl(String avatarUrl, TargetSize targetSize) {
		String resolvedAvatarUrl = avatarUrl;
		if (StringUtil.isNotBlank(resolvedAvatarUrl) && !resolvedAvatarUrl.endsWith(targetSize.suffix)) {
			String tempSuffix = targetSize.suffix;
			// For example, "a/b_60.jpg" with AVATAR_180 ends in "_60.jpg", so the text from the
			// last "_" is "_60.jpg", and it becomes "a/b_180.jpg"; URLs with any other ending are
			// returned unchanged.
			if (resolvedAvatarUrl.endsWith(TargetSize.AVATAR_60.suffix) || resolvedAvatarUrl.endsWith(TargetSize.AVATAR_180.suffix)) {
				String imgSizeSuffix = resolvedAvatarUrl.substring(resolvedAvatarUrl.lastIndexOf("_"));
				resolvedAvatarUrl = replaceSubstringIfAbsent(resolvedAvatarUrl, imgSizeSuffix, tempSuffix);
			} 
		}
		return resolvedAvatarUrl;
	}

	/**
	 * 拼接URL后缀，用于获取指定大小图片
	 *
	 * @param targetSize 目标图片大小
	 */
	public static String appendSizeSuffix(String imageUrl, TargetSize targetSize) {
		String resolvedAvatarUrl = imageUrl;
		if (StringUtil.isNotBlank(resolvedAvatarUrl) && !resolvedAvatarUrl.endsWith(targetSize.suffix)) {
			String DEFAULT_FORMAT = ".jpg";
			String tempSuffix = targetSize.suffix;
			// "x/cover.jpg" with BOOK_COVER_M becomes "x/cover_m.jpg"; for SIZE_RAW the target and
			// the suffix are the same string, so nothing changes.
			resolvedAvatarUrl = replaceSubstringIfAbsent(resolvedAvatarUrl, DEFAULT_FORMAT, tempSuffix);
		}
		return resolvedAvatarUrl;
	}

	/**
	 * 如果source不包含suffix，则将target替换为suffix.
	 */
	private static String replaceSubstringIfAbsent(String source, String target, String suffix) {
		String result = source;
		// String.replace swaps every occurrence of target, not only the last one, so a URL
		// containing ".jpg" twice is changed in both places.
		if (result.indexOf(suffix) < 0 && result.indexOf(target) >= 0) {
			result = result.replace(target, suffix);
		}
		return result;
	}

	/**
	 * 目标图片大小
	 */
	public enum TargetSize {

		/**
		 * 头像size_60
		 */
		AVATAR_60("_60.jpg"), 
		/**
		 * 头像size_180
		 */
		AVATAR_180("_180.jpg"), 
		/**
		 * 书籍封面size_m
		 */
		BOOK_COVER_M("_m.jpg"),
		/**
		 * 话题封面size_m
		 */
		TOPIC_COVER_M("_m.jpg"),
		/**
		 * 短篇附件图size_m
		 */
		CHAPTER_ATTACHMENT_M("_m.jpg"),
		/**
		 * 短篇附件图size_h
		 */
		CHAPTER_ATTACHMENT_H("_h.jpg"),
		/**
		 * 短篇附件图size_x
		 */
		CHAPTER_ATTACHMENT_X("_x.jpg"),
		/**
		 * 短篇附件图size_raw
		 */
		SIZE_RAW(".jpg"),
		;
		
		/**
		 * Several constants share "_m.jpg", so they produce identical URLs; only this suffix is
		 * used, never the constant's identity.
		 */
		private String suffix;

		TargetSize(String suffix) {
			this.suffix = suffix;
		}

		public String getSuffix() {
			return suffix;
		}
	}
}
