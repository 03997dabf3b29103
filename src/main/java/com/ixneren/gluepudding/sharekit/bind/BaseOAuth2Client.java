/*
 * Holds what the platform clients share and runs the web sign-in. startAuthorize builds a
 * full-screen dialog with a title bar and a WebView that loads getAuthUrl(). Each address the page
 * moves to is offered to handleOpenURL, and the first non-null Bundle closes the dialog and goes
 * to buildAccessToken, onCancel or onWeiboException, chosen by its "error" value. A one-element
 * flag shared by the WebView callbacks and the dismiss listener lets the listener hear at most one
 * outcome.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Common part of the platform clients: the context, the callback address, and the web sign-in
 * page (a dialog that loads getAuthUrl() and hands the callback address to handleOpenURL).
 */
public abstract class BaseOAuth2Client implements OAuth2Client {

	protected Context context;
	protected String callbackUrl;
	/**
	 * Package-private and set by BaseOpenShareKit after construction, so it is null until then.
	 */
	String oauthType;

	public BaseOAuth2Client(Context context, String callbackUrl) {
		this.context = context;
		this.callbackUrl = callbackUrl;
	}

	@Override
	public String getOAuthType() {
		return oauthType;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Shows the sign-in page; context must be an Activity. Closing the page without an answer
	 * counts as cancel.
	 */
	@Override
	public void startAuthorize(final AuthListener listener) {
		String authUrl = getAuthUrl();
		// A client with no web page returns null here and gets a platform failure instead of a
		// dialog.
		if (authUrl == null) {
			listener.onWeiboException(new AuthException("No web sign-in for " + getOAuthType()));
			return;
		}
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		// An array so the anonymous callbacks can change it; it turns true once an outcome has
		// been reported.
		final boolean[] answered = new boolean[1];
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new CommonTitleBarView(context, dialog, getAuthTitle()));
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The check repeats for loads that did not go through shouldOverrideUrlLoading; a
				// match stops loading the callback page.
				if (handleRedirect(url)) {
					view.stopLoading();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!answered[0]) {
					answered[0] = true;
					dialog.dismiss();
					listener.onError(new AuthDialogError(description, errorCode, failingUrl));
				}
			}

			private boolean handleRedirect(String url) {
				// Once answered, no address is parsed again, so a second redirect cannot report
				// twice.
				Bundle values = answered[0] ? null : handleOpenURL(url);
				if (values == null) {
					return false;
				}
				answered[0] = true;
				// The flag is already set, so the dismiss listener adds no cancel.
				dialog.dismiss();
				String error = values.getString("error");
				if (error == null) {
					buildAccessToken(listener, values);
				} else if ("access_denied".equals(error)) {
					listener.onCancel();
				} else {
					listener.onWeiboException(new AuthException(error));
				}
				return true;
			}
		});
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!answered[0]) {
					answered[0] = true;
					listener.onCancel();
				}
			}
		});
		webView.loadUrl(authUrl);
		dialog.show();
	}
}
