/*
 * Expands ${key} and ${key(arg,...)} placeholders in a share template from a string map. It also
 * works out whether to read a book's first chapter from a local file or a URL.
 */
package com.lordalio.module.share;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.helper.StringHelper;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareTemplateRenderer {

	public static String render(String template, Map<String, String> data)
			throws Exception {
		Pattern pattern = Pattern.compile("\\$\\{(.+?)\\}");
		Matcher matcher = pattern.matcher(template);
		// firstPattern takes the key up to the first "(", and groupPattern takes each
		// parenthesised argument list. For "chapter.summary(60)" this gives key "chapter.summary"
		// and params ["60"].
		Pattern firstPattern = Pattern.compile(".[^(\\()]+");
		Pattern groupPattern = Pattern.compile("\\((.+?)\\)");
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			if (matcher.groupCount() == 0) {
				break;
			}
			String key = matcher.group(1);
			Matcher firstMatcher = firstPattern.matcher(key);
			String groupKey = null;
			if (firstMatcher.find()) {
				groupKey = firstMatcher.group();
			}
			// Unknown keys render as empty strings, and quoteReplacement below keeps any $ or
			// backslash in a value literal.
			String value = data.get(groupKey);
			if (value == null) {
				value = "";
			}
			Matcher filterMatcher = groupPattern.matcher(key);
			while (filterMatcher.find()) {
				String param = filterMatcher.group(1);
				String[] params = param.split(",");
				value = applyFilter(groupKey, params, value);
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Only chapter.summary and three.recommend_text take a filter, which truncates the value with
	 * StringHelper.truncateByGbkBytes to param[0] plus a "..." suffix, and chapter.summary also
	 * loses all whitespace. A non-numeric param throws NumberFormatException out of render, while
	 * a truncation error leaves the value unchanged.
	 */
	private static String applyFilter(String key, String[] param, String value) {
		if (key == null || param == null || param.length == 0) {
			return value;
		}
		if ("chapter.summary".equals(key)) {
			int size = Integer.parseInt(param[0]);
			try {
				value = StringHelper.truncateByGbkBytes(value, size, "...").replaceAll("\\s*", ""); // 去除空白字符
			} catch (Exception e) {
			}
			return value;
		}
		if ("three.recommend_text".equals(key)){
			int size = Integer.parseInt(param[0]);
			try {
				value = StringHelper.truncateByGbkBytes(value, size, "...");
			} catch (Exception e) {
			}
			return value;
		}
		return value;
	}

	/**
	 * Returns the locally stored first-chapter file when it exists, otherwise the book's remote
	 * first-chapter URL.
	 */
	public static String getReadUrl(ReadBook book) {
		if (book == null) {
			return null;
		}
		String chapterUrl = StoragePaths.readBookDir + "/" + book.getId()
				+ "/" + book.getFirstChapterId() + "/content.xhtml";
		File file = new File(chapterUrl);
		if (file.exists()) {
			return chapterUrl;
		} else {
			return book.getFirstChapterUrl();
		}
	}
}
