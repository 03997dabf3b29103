/*
 * Computes the MD5 digest of a string or byte array and renders it as a 32-character lowercase hex
 * string, returning null if hashing fails.
 */
package com.ixneren.gluepudding.sharekit.bind.sinasso;

import java.security.MessageDigest;

public class MD5 {

	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Uses the platform default charset through getBytes; a null argument throws inside the try
	 * and yields null.
	 */
	public static String hexdigest(String data){
		try{
			return hexdigest(data.getBytes());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static void main(String[] args) {
		String result = MD5.hexdigest("c");
		System.out.println(result);
	}
	public static String hexdigest(byte[] data) {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(data);
			byte[] d = messagedigest.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = d[i];
				// Each digest byte gives two characters, high nibble first; for example 0x3c
				// becomes "3" then "c". The 0xf mask drops the sign extension of negative bytes.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
