/*
 * Collects the target URL, the files and the text fields for one upload. Callers fill it and then
 * call validate before it is sent.
 */
package com.ixneren.gluepudding.analytics.upload;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What UploadService sends: the server URL, the files and the text fields.
 */
public class UploadRequest {

	private final Context context;
	private final String serverUrl;
	private final ArrayList<FileToUpload> filesToUpload = new ArrayList<FileToUpload>();
	private final ArrayList<NameValue> parameters = new ArrayList<NameValue>();

	public UploadRequest(Context context, String serverUrl) {
		this.context = context;
		this.serverUrl = serverUrl;
	}

	/**
	 * Throws when the URL is missing, not a URL, or not http(s).
	 */
	public void validate() throws IllegalArgumentException, MalformedURLException {
		if (serverUrl == null || serverUrl.length() == 0) {
			throw new IllegalArgumentException("Request URL cannot be either null or empty");
		}
		String protocol = new URL(serverUrl).getProtocol();
		if (!"http".equals(protocol) && !"https".equals(protocol)) {
			throw new IllegalArgumentException("Specify either http:// or https:// as protocol");
		}
	}

	public void addFileToUpload(List<FileToUpload> files) {
		// The files are appended to those already held; duplicates are kept.
		filesToUpload.addAll(files);
	}

	public Context getContext() {
		return context;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public ArrayList<FileToUpload> getFilesToUpload() {
		// The list itself is returned, not a copy, so changes made through it change the request.
		return filesToUpload;
	}

	public ArrayList<NameValue> getParameters() {
		// The list itself is returned; text fields are added through it, since the class has no
		// other method that adds them.
		return parameters;
	}
}
