package com.ixneren.gluepudding.pay.weixin;

import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;

public class MD5Util {

	/**
	 * The MD5 of the text, as 32 lowercase hex digits. The text is encoded with the named charset,
	 * or the platform default when none is named; null when the charset is unknown.
	 */
	public static String MD5Encode(String origin, String charsetname) {
		try {
			return MD5.hexdigest((charsetname == null || "".equals(charsetname)) ? origin.getBytes() : origin.getBytes(charsetname));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
