/*
 * Posts status updates to the Weibo API and looks up a user's screen name, using the access token
 * stored by the OAuth2Client for "sina". Requests go through ShareNetworkService, and
 * Util.checkError judges the responses. One instance lives in a static field created by the first
 * getinsetnce call; later calls ignore their context and preferences.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.sharekit.ShareNetworkService;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.util.SharedPrefUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinaShare extends BaseShareClient {
	SharedPrefUtil sharedPref = null;
	private static SinaShare sina;
	OAuth2Client client = null;

	public SinaShare(Context ctx, SharedPrefUtil shared) {
		super(ctx);
		sharedPref = shared;
		client = BaseOpenShareKit.getOAuth2Client(ctx, "sina",
				sharedPref);
	}

	public static SinaShare getinsetnce(Context context, SharedPrefUtil shared) {
		if (sina == null) {
			sina = new SinaShare(context, shared);
		}
		return sina;
	}

	@Override
	public void authcallback(int requestCode, int resultCode, Intent data) {
		// Builds a fresh "sina" client and forwards the activity result to its SSO handling.
		OAuth2Client client = BaseOpenShareKit
				.getOAuth2Client(context, "sina", sharedPref);
		client.ssoAuthorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Returns null when there is no binding and "" when the response fails checkError; otherwise
	 * it returns screen_name. If a passing response lacks screen_name, the raw response text comes
	 * back instead. An exception leaves whatever userbind held at that point.
	 */
	public String getWeiboName(String userid) {
		String userbind = null;

		try {
			OAuth2BindData data = client.readBindLocal();

			if (data == null) {
				return null;
			}
			String request_link = "https://api.weibo.com/2/users/show.json";
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", data.getAccessToken());
			params.put("uid", userid);

			ShareNetworkService shareservice = ShareNetworkService
					.getInstance(context);
			userbind = shareservice.get(request_link, params);
			if (Util.checkError(userbind)) {
				JSONObject jsonO = new JSONObject(userbind);
				if (!jsonO.isNull("screen_name")) {
					userbind = jsonO.getString("screen_name");
				}
			} else {
				userbind = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userbind;
	}

	/**
	 * Needs a stored binding, a non-empty token and isSessionValid, reading the binding three
	 * times. A binding stored without expiresIn makes isSessionValid throw NumberFormatException
	 * out of this method.
	 */
	public boolean redy() {
		return client.readBindLocal() != null
				&& client.readBindLocal().getAccessToken().length() > 0
				&& client.readBindLocal().isSessionValid();
	}

	/**
	 * The status text is actionName followed by shareSina, with null treated as "". Returns true
	 * only when the chosen request's response passes Util.checkError, and false when there is no
	 * binding or any step throws.
	 */
	public boolean share(String actionName, String shareSina, String filepath,
			String url) {
		boolean result = false;
		if (shareSina == null)
			shareSina = "";
		try {
			String content = actionName + shareSina;
			OAuth2BindData data = client.readBindLocal();

			if (data == null) {
				return result;
			}
			String request_link = "https://api.weibo.com/2/statuses/update.json";

			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", data.getAccessToken());
			params.put("status", content);
			String upload_rs = "";
			File picfile = null;
			if (filepath != null) {
				picfile = new File(filepath);
			}

			ShareNetworkService shareservice = ShareNetworkService
					.getInstance(context);
			// Without a url containing "http", a non-null filepath is uploaded as the multipart
			// "pic" part and otherwise plain text is posted. With such a url, it is added as a
			// parameter and sent to the url-with-text endpoint. For example url "abc" lacks "http"
			// and takes the first branch.
			if (url == null || url.equals("") || url.indexOf("http") < 0) {
				request_link = "https://upload.api.weibo.com/2/statuses/upload.json";
				if (picfile != null) {
					upload_rs = shareservice.upload(request_link, params,
							"pic", picfile);

				} else {
					// There is no picture, so the request switches back to the text-only endpoint.
					request_link = "https://api.weibo.com/2/statuses/update.json";
					upload_rs = shareservice.post(request_link, params);

				}

			} else {
				params.put("url", url);
				request_link = "https://api.weibo.com/2/statuses/upload_url_text.json";
				upload_rs = shareservice.post(request_link, params);

			}
			result = Util.checkError(upload_rs);
		} catch (Exception e) {
			String str="SinaCLient" + e.getMessage();
			e.printStackTrace();
		}
		return result;
	}

}
