package com.lordalio.util;

/**
 * The text helpers of {@link StringUtils}, under the name the book parser imports.
 */
public class StringTools extends StringUtils {

	/** {@link StringUtils#StringFilter}: full-width brackets and "！" to ASCII, 『』 removed. */
	public static String stringFilter(String str) {
		return StringFilter(str);
	}
}
