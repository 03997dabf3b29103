package com.lordalio.helper.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * What web pages get besides the page's own screen: scripts and storage, and a file picker for
 * file inputs.
 */
public class WebViewPlugins {

	private static final int REQUEST_FILE_CHOOSER = 0x7e01;

	private static final WebViewPlugins instance = new WebViewPlugins();

	private ValueCallback<Uri[]> filePathCallback;

	public static WebViewPlugins getInstance() {
		return instance;
	}

	public void setupWebView(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}

	/**
	 * Opens the system picker for a file input; the chosen files reach callback once the picker
	 * returns to activity (see {@link #handleActivityResult}). False when no picker can be opened.
	 */
	public boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
			WebChromeClient.FileChooserParams params) {
		if (activity == null || params == null) {
			return false;
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = callback;
		try {
			activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
			return true;
		} catch (ActivityNotFoundException e) {
			filePathCallback = null;
			return false;
		}
	}

	/** Delivers a picker's result; false for results that are not the picker's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FILE_CHOOSER) {
			return false;
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			filePathCallback = null;
		}
		return true;
	}
}
