/*
 * Wraps HttpURLConnection for GET, form POST and multipart upload to the platforms' APIs. Each
 * public call gets a connection from open, which sets 15-second connect and read timeouts, and
 * writes any body. It then ends in read, which picks the error stream for statuses of 400 and
 * above, reads it whole as UTF-8 and disconnects. Parameters are URL-encoded by encode in the
 * map's iteration order. One instance serves the process, and the context argument is not used.
 */
package com.ixneren.gluepudding.sharekit;

import android.content.Context;

import com.ixneren.gluepudding.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls to the platforms' open APIs. Each call returns the body of the answer, also
 * for error statuses (the platforms describe errors in the body).
 */
public class ShareNetworkService {

	private static ShareNetworkService instance;

	private ShareNetworkService() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ShareNetworkService getInstance(Context context) {
		if (instance == null) {
			instance = new ShareNetworkService();
		}
		return instance;
	}

	public String get(String url) throws IOException {
		return get(url, null);
	}

	public String get(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		HttpURLConnection connection = open(query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url);
		connection.setRequestMethod("GET");
		return read(connection);
	}

	public String post(String url, Map<String, String> params) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		try {
			// A null or empty map posts an empty body.
			out.write(encode(params).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return read(connection);
	}

	/**
	 * A multipart POST of the text fields and one file under fileField.
	 */
	public String upload(String url, Map<String, String> params, String fileField, File file) throws IOException {
		// Using the current time gives each upload its own boundary.
		String boundary = "----share" + System.currentTimeMillis();
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text field becomes a part of its own, written as raw UTF-8 without URL
					// encoding.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				FileUtil.copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary, with its trailing "--", ends the body after the file's bytes.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return read(connection);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}

	private String read(HttpURLConnection connection) throws IOException {
		try {
			// getResponseCode sends the request if it has not gone yet; error statuses read the
			// error stream so the platform's error body is still returned.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				// Without a stream, for example an error with no body, the result is null rather
				// than an empty string.
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				FileUtil.copy(in, body);
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, so {a: null} encodes as "a="; URLEncoder
				// turns spaces into '+'.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
