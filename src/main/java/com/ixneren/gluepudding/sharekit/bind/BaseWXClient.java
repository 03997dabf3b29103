/*
 * Completes a WeChat OAuth2 login from an authorization code and stores token, expiry and unionid
 * in shared preferences under "wechat". buildAccessToken hands a code to GetAccessTokenTask, which
 * exchanges it in the background and calls buildAccessToken again with the token bundle. That
 * second pass checks the token, saves it and notifies the listener. The web authorization methods
 * return null and the SSO hooks do nothing, so entry is only through buildAccessToken.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.ShareNetworkService;
import com.ixneren.gluepudding.util.SharedPrefUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseWXClient extends BaseOAuth2Client implements OAuth2Client {

    private SharedPrefUtil sharedPref;

    public BaseWXClient(Context context, String callbackUrl,SharedPrefUtil sharedPref) {
        super(context, callbackUrl);
        this.sharedPref=sharedPref;
    }

    @Override
    public String getAuthTitle() {
        return null;
    }

    @Override
    public String getAuthUrl() {
        return null;
    }

    @Override
    public Bundle handleOpenURL(String url) {
        return null;
    }

    @Override
    public void saveBindLocal(Bundle values){
        if (values != null && values.size() > 0) {
            String accessToken = values.getString("access_token");
            String expires = values.getString("expires_in");
            String uid = values.getString("unionid");//WEIXIN UNIONID
            OAuth2BindData d = new OAuth2BindData();
            d.setAccessToken(accessToken);
            d.setExpiresIn(expires);
            d.setUid(uid);
            sharedPref.putString("wechat", d.toString());
        } else {
            sharedPref.putString("wechat", "");
        }
    }

    @Override
    public OAuth2BindData readBindLocal() {
        return OAuth2BindData.readLocalBindData(sharedPref.getString("wechat"));
    }

    @Override
    public void clearBindLocal(){
        sharedPref.putString("wechat", "");
    }

    public Oauth2AccessToken accessToken = null;
    @Override
    public void buildAccessToken(AuthListener listener, Bundle values) {
        String code = values.getString("code", null);
        if (code != null) {// an authorization code still has to be exchanged for a token
            new GetAccessTokenTask(listener).execute(code);
        } else {// 否则返回AccessToken Bundle
            // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
            // called earlier.
            CookieSyncManager.getInstance().sync();
            if (accessToken == null) {
                accessToken = new Oauth2AccessToken();
            }
            accessToken.setToken(values.getString("access_token"));
            accessToken.setExpiresIn(values.getString("expires_in"));
            accessToken.setRefreshToken(values.getString("refresh_token", null));
            // Only a bundle accepted by isSessionValid is saved and passed to onComplete;
            // otherwise nothing is stored and onWeiboException gets an AuthException. The refresh
            // token stays on accessToken and is not part of the saved binding.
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
            cParams.put("appid", OAuth2Config.WX_APPID);
            cParams.put("secret", OAuth2Config.WX_AppSecret);
            cParams.put("code", code);
            cParams.put("grant_type", "authorization_code");
            ShareNetworkService networkService = ShareNetworkService.getInstance(context);
            try {
                values = new Bundle();
                String result = networkService.post("https://api.weixin.qq.com/sns/oauth2/access_token", cParams);
                JSONObject json = new JSONObject(result);
                values.putString("access_token", json.getString("access_token"));
                values.putString("openid", json.getString("openid"));//WEIXIN OPENID

                values.putString("scope", json.getString("scope"));//WEIXIN  SCOPE

                // expires_in is read as a number and stored as its decimal string, because
                // saveBindLocal reads it as a string.
                values.putString("expires_in", ""+json.getInt("expires_in"));

                values.putString("refresh_token", json.getString("refresh_token"));

                values.putString("unionid", json.getString("unionid"));//WEIXIN UNIONID
            } catch (Exception e) {
                String logMsg = "WXClient"+e.getMessage();
            }
            return values;
        }

        @Override
        protected void onPostExecute(Bundle values) {
            super.onPostExecute(values);
            // The exchanged bundle carries no "code" key, so this call goes straight to the token
            // check rather than starting another exchange.
            BaseWXClient.this.buildAccessToken(listener, values);
        }
    }

    @Override
    public void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void startSsoAuthorize(Context context,AuthListener listener) {
    }

}
