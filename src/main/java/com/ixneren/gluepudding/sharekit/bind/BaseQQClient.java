/*
 * Binds a QQ account via OAuth2 and keeps the result in shared preferences under "qq_v1". There
 * are two login paths. The web flow passes a callback URL to handleOpenURL and then to
 * buildAccessToken, whose background task looks up the openid. The SSO flow goes through
 * startSsoAuthorize, the Tencent SDK and ssoAuthorizeCallBack into TyIUiListener. Both paths call
 * saveBindLocal before notifying the AuthListener, and both use the bundle keys "accessToken",
 * "expires" and "openid".
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.ShareNetworkService;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseQQClient extends BaseOAuth2Client implements OAuth2Client {
	private SharedPrefUtil sharedPref;

	private Context mContext;
	private Tencent mTencent;
	
	/**
	 * Holds the listener passed to the latest startSsoAuthorize call; TyIUiListener reports each
	 * SSO outcome to it.
	 */
	private AuthListener mAuthDialogListener;
	
	public BaseQQClient(Context context, String callbackUrl,SharedPrefUtil sharedPref) {
		super(context, callbackUrl);
		mContext = context;
		this.sharedPref=sharedPref;
		mTencent = Tencent.createInstance(OAuth2Config.QQ_AppKey, context);
	}
	
	@Override
	public String getAuthTitle() {
		return "QQ帐号登录";
	}

	@Override
	public String getAuthUrl() {
		return OAuth2Config.QQ_Authorize;
	}
	
	@Override
	public Bundle handleOpenURL(String url) {
		Bundle values = null;
		// Only URLs that start with the QQ callback and carry both fragment keys produce a bundle;
		// any other URL returns null. The token is the text between "#access_token=" and
		// "&expires_in=", and expires is the rest of the URL, so
		// "...#access_token=abc&expires_in=3600" gives "abc" and "3600".
		if(url.startsWith(OAuth2Config.QQ_Callback)){
			if (url.contains("#access_token=") && url.contains("&expires_in=")) {
				String accessToken = url.substring(url.indexOf("#access_token=")
						+ "#access_token=".length(), url.indexOf("&expires_in="));
				String expires = url.substring(url.indexOf("&expires_in=")
						+ "&expires_in=".length(), url.length());
				values = new Bundle();
				values.putString("accessToken", accessToken);
				values.putString("expires", expires);
			}
		}
		return values;
	}
	
	@Override
	public void saveBindLocal(Bundle values) {
		// A null or empty bundle writes an empty string, which clears the stored binding just as
		// clearBindLocal does.
		if (values != null && values.size() > 0) {
			String accessToken = values.getString("accessToken");
			String expires = values.getString("expires");
			String openid = values.getString("openid");
			OAuth2BindData d = new OAuth2BindData();
			d.setAccessToken(accessToken);
			d.setExpiresIn(expires);
			d.setUid(openid);
			sharedPref.putString("qq_v1", d.toString());
		} else {
			sharedPref.putString("qq_v1", "");
		}
	}
	
	@Override
	public OAuth2BindData readBindLocal() {
		return OAuth2BindData.readLocalBindData(sharedPref.getString("qq_v1"));
	}

	@Override
	public void clearBindLocal() {
		sharedPref.putString("qq_v1", "");
	}
	
	@Override
	public void buildAccessToken(AuthListener listener, Bundle values) {
		// The execute arguments are positional: the task casts the first to AuthListener and the
		// second to Bundle.
		new BuildAccessTokenTask().execute(listener, values);
	}

	public String getFriends(int cursor, int count) {
		String result = null;
		try{
			// With no stored binding, no request is made and null is returned; any exception is
			// printed and also yields null.
			OAuth2BindData lbd = readBindLocal();
			if(lbd != null){
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("access_token", lbd.getAccessToken());
				parameters.put("oauth_consumer_key", OAuth2Config.QQ_AppKey); 
				parameters.put("openid", String.valueOf(lbd.getUid())); 
				parameters.put("format", "json");
				parameters.put("startindex", String.valueOf(cursor));
				parameters.put("reqnum", String.valueOf(count));
				parameters.put("mode", "0");
				parameters.put("install", "0");
				// Requests count entries starting at cursor, using the stored token and openid;
				// the raw response text is returned unparsed.
				result = ShareNetworkService.getInstance(context).get("https://graph.qq.com/relation/get_idollist", parameters);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private class BuildAccessTokenTask extends AsyncTask<Object, Object, Boolean> {
		Bundle values;
		AuthListener listener;
		
		@Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        }
		
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			listener = (AuthListener)params[0];
			values = (Bundle)params[1];
			try {
				String uri = "https://graph.qq.com/oauth2.0/me";
				uri = uri + "?access_token="+values.getString("accessToken");
				
				String rlt = ShareNetworkService.getInstance(context).get(uri);
				if(rlt!=null){
					// the response wraps the JSON in a callback( ... ) call
					String jsonStr = rlt.substring(rlt.indexOf("(") + 1, rlt.indexOf(")"));
					JSONObject json = new JSONObject(jsonStr);
					String openid = json.getString("openid");
					values.putString("openid", openid);
					result = true;
				}
			} catch (Exception e) {
				String logMsg = "QQClient" + e.getMessage();
			}
			return result;
		}

		@Override  
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);  
            if (result) {
            	saveBindLocal(values);
            	listener.onComplete(values);
            } else {
            	AuthException ae = new AuthException("Failed to receive access token.");
            	listener.onWeiboException(ae);
            }
        }
	}
	
	
	private boolean checkError(String jsonStr){
		boolean result = false;
		try{
			JSONObject json = new JSONObject(jsonStr);
			int ret = JSONUtil.getInt(json, "ret");
			String msg = JSONUtil.getString(json, "msg");
			String logMsg = "";
			if(ret != 0){
				logMsg = "QQCLient addshare:"+ret+":"+msg;
			}else{
				result = true;
			}
		}catch(Exception e){
			String logMsg = "QQCLient"+e.getMessage();
			e.printStackTrace();	
		}
		return result;
	}

	@Override
	public void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Nothing is forwarded until startSsoAuthorize has created the SDK listener, which then
		// receives the login result.
		if(tyIUiListener!=null){
			Tencent.onActivityResultData(requestCode, resultCode, data, tyIUiListener);
		}
	}
	
	private TyIUiListener tyIUiListener;
	class TyIUiListener implements IUiListener{
		@Override
        public void onCancel() {
			mAuthDialogListener.onCancel();
        }

		@Override
		public void onComplete(Object response) {
			if(response instanceof JSONObject){
				JSONObject obj = (JSONObject)response;
				String token = obj.optString("access_token","");
				String openid = obj.optString("openid", "");
				String expires = obj.optString("expires_in", "");
				Bundle values = new Bundle();
				values.putString("accessToken", token);
				values.putString("expires", expires);
				values.putString("openid", openid);
				
				saveBindLocal(values);		
				mAuthDialogListener.onComplete(values);
			}else{
				BaseQQClient.super.startAuthorize(mAuthDialogListener);
			}
		}

		@Override
		public void onError(UiError e) {
			mAuthDialogListener.onError(new AuthDialogError(e.errorMessage, e.errorCode, e.errorDetail));
		}
    }

	@Override
	public void startAuthorize(AuthListener listener) {
		super.startAuthorize(listener);
	}
	
	@Override
	public void startSsoAuthorize(final Context context, AuthListener listener) {
		this.mAuthDialogListener=listener;
		// A valid session with an openid is logged out first, so login starts fresh; with no SDK
		// instance the method returns without notifying the listener.
		if(!isTencentInited()){
			if(mTencent==null)return;
		}else{
			mTencent.logout(context);
		}
		tyIUiListener = new TyIUiListener();
		// The context must be an Activity, or the cast throws ClassCastException.
		mTencent.login((Activity)context, "all", tyIUiListener);

	}
	
	private boolean isTencentInited(){
		return mTencent!=null&&mTencent.isSessionValid()&&StringUtil.isNotEmpty(mTencent.getOpenId());
	}
	
    /**
     * Returns false when the QQ app is not installed. Otherwise the versionName is split on dots
     * and non-numeric parts count as 0. The check passes when the major part exceeds 4, or when it
     * is at least 4 with a minor part of at least 1: "4.1.0" and "5.0" pass, "4.0.9" fails.
     */
    public boolean isSsoValid(Context context) {
        boolean result = false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (packageInfo == null) {
                return false;
            }
        } catch (Throwable e) {
            return result;
        }
        String[] strV = packageInfo.versionName.split("\\.");
        int[] intV = new int[strV.length];
        for(int i = 0; i < intV.length; i++) {
            try {
                intV[i] = Integer.parseInt(strV[i]);
            } catch (Throwable e){
                intV[i] = 0;
            }
        }
        if (intV.length >0 && intV[0] > 4 || (intV.length > 1 && intV[0] >= 4 && intV[1] >= 1)) {
            result = true;
        }
        return result;
    }
	
}
