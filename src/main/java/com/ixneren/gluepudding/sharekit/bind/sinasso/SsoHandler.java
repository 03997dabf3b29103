/*
 * authorize keeps the listener and starts the Weibo app's sign-in activity with the app key,
 * callback address, package name and signing-key hash. It calls the client's web sign-in instead
 * when the context is not an Activity or the activity does not resolve. The screen must pass its
 * activity result to authorizeCallBack. That method ignores other request codes and answers the
 * same listener through buildAccessToken, onCancel, onWeiboException or onError.
 */
package com.ixneren.gluepudding.sharekit.bind.sinasso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseSinaClient;

/**
 * Weibo single sign-on: asks the installed Weibo app to sign in; without it, falls back to the
 * web sign-in page of the client.
 */
public class SsoHandler {

	/**
	 * Compared with the request code in authorizeCallBack, so it must not clash with other request
	 * codes of the calling screen.
	 */
	public static final int REQUEST_CODE_SSO_AUTH = 32973;

	private final Context context;
	private final BaseSinaClient client;
	/**
	 * Only the latest listener is kept; a second authorize replaces it.
	 */
	private AuthListener listener;

	public SsoHandler(Context context, BaseSinaClient client) {
		this.context = context;
		this.client = client;
	}

	public void authorize(AuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent();
		intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		intent.putExtra("appKey", OAuth2Config.Sina_AppKey);
		intent.putExtra("redirectUri", OAuth2Config.Sina_Callback);
		intent.putExtra("scope", "");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("key_hash", keyHash());
		// resolveActivity gives null when the Weibo app, or this activity in it, is absent.
		if (context instanceof Activity && context.getPackageManager().resolveActivity(intent, 0) != null) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
		} else {
			client.startAuthorize(listener);
		}
	}

	/**
	 * The answer of the Weibo app: token values, an error, or a cancel.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Bundle values = data != null ? data.getExtras() : null;
			// Missing extras become the error "no answer". Otherwise "error" is read first and
			// "error_type" second, and a result with neither counts as success.
			String error = values == null ? "no answer" : values.getString("error") != null ? values.getString("error") : values.getString("error_type");
			if (error == null) {
				client.buildAccessToken(listener, values);
			} else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
				listener.onCancel();
			} else {
				listener.onWeiboException(new AuthException(error));
			}
		} else if (data != null && data.getStringExtra("error") != null) {
			listener.onError(new AuthDialogError(data.getStringExtra("error"), data.getIntExtra("error_code", -1),
					data.getStringExtra("failing_url")));
		} else {
			// Any other non-OK result, such as the user backing out, is a cancel.
			listener.onCancel();
		}
	}

	/**
	 * MD5 of the signing certificate of this app, which the Weibo app checks.
	 */
	private String keyHash() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				return MD5.hexdigest(info.signatures[0].toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
