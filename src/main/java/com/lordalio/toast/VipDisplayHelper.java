package com.lordalio.toast;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds and reads the query strings of OAuth sign-in URLs.
 */
public class VipDisplayHelper {

	/** "key=value&..." of the map, URL-encoded, in the map's order. */
	public static String buildQueryString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/** The parameters of a callback URL: its query and its fragment (the token comes there). */
	public static Bundle parseCallbackBundle(String url) {
		Bundle values = new Bundle();
		int fragment = url.indexOf('#');
		int query = url.indexOf('?');
		if (query >= 0) {
			values.putAll(QueryParser.parse(url.substring(query + 1, fragment > query ? fragment : url.length())));
		}
		if (fragment >= 0) {
			values.putAll(QueryParser.parse(url.substring(fragment + 1)));
		}
		return values;
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
