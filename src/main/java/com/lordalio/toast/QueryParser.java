/*
 * Splits query text on "&" and then on the first "=", URL-decoding each key and value into a
 * Bundle.
 */
package com.lordalio.toast;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads "key=value&key=value" text into a Bundle of strings.
 */
public class QueryParser {

	public static Bundle parse(String query) {
		Bundle bundle = new Bundle();
		if (query == null) {
			return bundle;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			// A pair with no "=" gives an empty value. For example, "a=1&b&c=x%20y" yields a="1",
			// b="" and c="x y"; a repeated key keeps its last value.
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			bundle.putString(decode(key), decode(value));
		}
		return bundle;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// Text that cannot be decoded, such as a lone "%", is kept as it was.
			return s;
		}
	}
}
