/*
 * Binds a Sina Weibo account via OAuth2, storing token, expiry and uid in shared preferences under
 * "weibo_v1". The web flow starts from getAuthUrl, returns through handleOpenURL and ends in
 * buildAccessToken. SSO goes through an SsoHandler that is given this client, with activity
 * results forwarded by ssoAuthorizeCallBack. buildAccessToken may run twice: first with an
 * authorization code, which GetAccessTokenTask exchanges, then again with the resulting token
 * bundle.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.ShareNetworkService;
import com.ixneren.gluepudding.sharekit.bind.sinasso.SsoHandler;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.lordalio.toast.VipDisplayHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseSinaClient extends BaseOAuth2Client implements OAuth2Client {
	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_REFRESHTOKEN = "refresh_token";

    private SsoHandler mSsoHandler;
    
    private SharedPrefUtil sharedPref;
    
	public BaseSinaClient(Context context, String callbackUrl,SharedPrefUtil sharedPref) {
		super(context, callbackUrl);
		this.sharedPref=sharedPref;
	}

	@Override
	public String getAuthTitle() {
		return "新浪微博登录";
	}

	@Override
	public String getAuthUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", OAuth2Config.Sina_AppKey);
		params.put("redirect_uri", OAuth2Config.Sina_Callback);
		params.put("display", "mobile");

		params.put("forcelogin", "true");
		// A token still held and valid from an earlier login is sent along with the forced login
		// request.
		if (accessToken != null && accessToken.isSessionValid()) {
			params.put("access_token", accessToken.getToken());
		}

		String para =VipDisplayHelper.buildQueryString(params);

		String authURL = OAuth2Config.Sina_Authorize;
		authURL = authURL + "?" + para;
		return authURL;
	}
	
	@Override
	public Bundle handleOpenURL(String url) {
		if(url.startsWith(OAuth2Config.Sina_Callback)){
			// Only redirects to the configured callback are parsed; every other URL gives null.
			Bundle values=VipDisplayHelper.parseCallbackBundle(url);
			return values;
		}else{
			return null;
		}
	}
	
	@Override
	public void saveBindLocal(Bundle values){
		if (values != null && values.size() > 0) {
			String accessToken = values.getString(KEY_TOKEN);
			String expires = values.getString(KEY_EXPIRES);
			String uid = values.getString("uid");
			OAuth2BindData d = new OAuth2BindData();
			d.setAccessToken(accessToken);
			d.setExpiresIn(expires);
			d.setUid(uid);
			sharedPref.putString("weibo_v1", d.toString());
		} else {
			sharedPref.putString("weibo_v1", "");
		}
	}

	@Override
	public OAuth2BindData readBindLocal() {
		return OAuth2BindData.readLocalBindData(sharedPref.getString("weibo_v1"));
	}
	
	@Override
	public void clearBindLocal(){
		sharedPref.putString("weibo_v1", "");
	}
	
	/**
	 * One token object is reused across buildAccessToken calls; each token bundle overwrites its
	 * token, expiry and refresh token.
	 */
	public Oauth2AccessToken accessToken = null;
	@Override
	public void buildAccessToken(AuthListener listener, Bundle values) {
		String code = values.getString("code", null);
		if (code != null) {// an authorization code still has to be exchanged for a token
			new GetAccessTokenTask(listener).execute(code);
		} else {// 否则返回AccessToken Bundle
			// CookieSyncManager.getInstance throws IllegalStateException unless
			// CookieSyncManager.createInstance was called earlier.
			CookieSyncManager.getInstance().sync();
			if (accessToken == null) {
				accessToken = new Oauth2AccessToken();
			}
			accessToken.setToken(values.getString("access_token"));
			accessToken.setExpiresIn(values.getString("expires_in"));
			accessToken.setRefreshToken(values.getString("refresh_token", null));
			// The bundle is saved and reported only if isSessionValid accepts the new values;
			// otherwise nothing is stored and the listener gets an AuthException. The refresh
			// token is kept on accessToken only and is not part of the saved binding.
			if (!accessToken.isSessionValid()) {
				values = null;
			}
			if (values != null) {
				saveBindLocal(values);
				listener.onComplete(values);
			} else {
				AuthException ae = new AuthException(
						"Failed to receive access token.");
				listener.onWeiboException(ae);
			}
		}
	}
	
	public String getFriends(int cursor, int count) {
		String result = null;
		try{
			OAuth2BindData lbd = readBindLocal();
			if(lbd != null){
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("access_token", lbd.getAccessToken());
				parameters.put("uid", String.valueOf(lbd.getUid()));
				parameters.put("count", String.valueOf(count));
				parameters.put("cursor", String.valueOf(cursor));
				// Fetches one page of the bound user's friends starting at cursor. Returns the raw
				// response, or null when no binding is stored or the request throws.
				result = ShareNetworkService.getInstance(context).get("https://api.weibo.com/2/friendships/friends.json", parameters);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	class GetAccessTokenTask extends AsyncTask<String, Integer, Bundle> {
		private AuthListener listener;

		public GetAccessTokenTask(AuthListener listener){
			this.listener = listener;
		}

		@Override
		protected Bundle doInBackground(String... params) {
			String code = params[0];
			Bundle values = null;
			HashMap<String, String> cParams = new HashMap<String, String>();
			cParams.put("client_id", OAuth2Config.Sina_AppKey);
			cParams.put("client_secret", OAuth2Config.Sina_AppSecret);
			cParams.put("grant_type", "authorization_code");
			cParams.put("code", code);
			cParams.put("redirect_uri", OAuth2Config.Sina_Callback);
			ShareNetworkService networkService = ShareNetworkService.getInstance(context);
			try {
				values = new Bundle();
				String result = networkService.post("https://api.weibo.com/oauth2/access_token", cParams);
				JSONObject json = new JSONObject(result);
				values.putString("access_token", json.getString("access_token"));
				values.putString("uid", json.getString("uid"));
				values.putString("expires_in", json.getString("expires_in"));
			} catch (Exception e) {
				String logMsg = "SinaClient"+e.getMessage();
			}
			return values;
		}

		@Override
		protected void onPostExecute(Bundle values) {
            super.onPostExecute(values);  
            // The returned bundle has no "code" key, so this second call takes the token branch
            // and does not start another exchange.
            BaseSinaClient.this.buildAccessToken(listener, values);
        }
	}
	
	@Override
	public void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	@Override
	public void startAuthorize(AuthListener listener) {
		super.startAuthorize(listener);
	}
	
	@Override
	public void startSsoAuthorize(Context context,AuthListener listener) {
		// Each call creates a new SsoHandler, replacing any earlier one, so only the latest
		// authorization receives forwarded results.
		mSsoHandler = new SsoHandler(context, this);
		mSsoHandler.authorize(listener);
	}
	
}
