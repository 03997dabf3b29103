/*
 * Supplies the push client's connection settings to PushPreferences. These are the websocket URL,
 * which is a stored override or else a default, a Cookie header built from stored cookies when the
 * user is logged in, and a JSON device-registration payload.
 */
package com.lordalio.module.push;

import android.content.Context;

import com.ixneren.gluepudding.push.PushPreferences;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

public class TangYuanPushPreferences extends PushPreferences {
	public static final String TY_WS_URL = "wss://push.reader.example:443/socket/";
	private Context context;
	public TangYuanPushPreferences(Context ctx){
		context = ctx;
	}
	
	@Override
	public String getWsUrl() {
		 // Returns the value saved under this key if there is one, otherwise TY_WS_URL.
		 return getString("com.ixneren.gluepudding.push.WS_URL_KEY", TY_WS_URL);
	}
	
	@Override
	public List<BasicNameValuePair> getExtraHeaders() {
		// When the user is logged out, the header is still sent, with an empty value.
		String strcookie = "";
		boolean isLogin = AccountManager.getInstance().isLogined();
		if(isLogin){
			CookieStore cookiestore = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies();
			List<Cookie> cookies = cookiestore.getCookies();
			for(int i=0;i<cookies.size();i++){
				Cookie cookie = cookies.get(i);
				// Each cookie is added as name="value"; so cookies a=1 and b=2 give a="1";b="2";
				// with a trailing semicolon.
				strcookie += cookie.getName() + "=\"" + cookie.getValue() + "\";";
			}
		}
		List<BasicNameValuePair> mExtraHeaders = new ArrayList<BasicNameValuePair>();
		mExtraHeaders.add(new BasicNameValuePair("Cookie", strcookie));
		return mExtraHeaders;
	}

	@Override
	public String describeClient() {
		// A new register is built on each call, so the device values and message ids are read at
		// call time.
		WebsocketDeviceRegister register = new WebsocketDeviceRegister(context);
		return register.toJsonStirng();
	}

}
