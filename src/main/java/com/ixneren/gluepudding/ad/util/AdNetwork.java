/*
 * Builds a GET URL from an optional parameter map, opens an HttpURLConnection with 5-second
 * connect and read timeouts, and returns the body only on HTTP 200. doGet passes the response
 * stream to streamToString, which reads the stream fully and closes it. Both methods log any
 * exception and return null.
 */
package com.ixneren.gluepudding.ad.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Plain HTTP GET helper; every failure path returns null rather than throwing, so callers must
 * null-check the result. A non-null map is sent as the query string, with version=1.
 */
public class AdNetwork {
	public static String TAG = "AdNetwork";
	public String doGet(String url, HashMap<String,String> map)
	{
		try {
			// "version" is put before putAll, so a caller's own "version" key replaces it. A null
			// value makes URLEncoder throw, and the whole call then returns null through the
			// catch.
			if (map != null) {
				HashMap<String,String> htmlMap = new HashMap<String,String>();
				htmlMap.put("version", "1");
				htmlMap.putAll(map);
				StringBuilder sb = new StringBuilder();
				Set<String> keys = htmlMap.keySet();
				int index = 0;
				// HashMap has no fixed key order, so the order of parameters in the URL can vary;
				// only values are encoded, and keys are appended raw.
				for (String key:keys) {
					if(index > 0)
						sb.append("&");
					sb.append(String.format("%s=%s", key,
							URLEncoder.encode(htmlMap.get(key),"utf-8")));
					index ++;
				}
				url = url + (url.contains("?") ? "&" : "?") + sb.toString();
			}
			URL mURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/json");
			// 添加header: Keep-Alive
			conn.addRequestProperty("Connection", "Keep-Alive");

			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String retSrc = streamToString(conn.getInputStream());
				Log.e(TAG,"Get方式请求成功，result--->" + retSrc);
				return retSrc;
			} else {
				Log.e(TAG,"Get方式请求失败"+url);
				conn.disconnect();
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			return null;
		}
	}

	public String streamToString(InputStream inputStream) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads in 1024-byte chunks until read returns -1; the bytes are decoded with the
			// platform default charset.
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			inputStream.close();
			byte[] byteArray = baos.toByteArray();
			return new String(byteArray);
		} catch (Exception e) {
			Log.e(TAG,"FUCK");
			Log.e(TAG,e.toString());
			return null;
		}
	}
}
