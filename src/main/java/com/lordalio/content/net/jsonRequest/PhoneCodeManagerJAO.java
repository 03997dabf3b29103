/*
 * Handles phone-number sign-in: requesting a verification code, setting a password with that code
 * (either for a new login or to bind the phone to the current account), and logging in with phone
 * and password. Every number is sent with a +86 prefix. Results leave the anonymous parsers
 * through the instance fields time, boolPhoneSetPw and login. Account data is merged into the
 * account kept by AccountManager, and MessageManager broadcasts notify listeners.
 */
package com.lordalio.content.net.jsonRequest;

import android.os.Bundle;
import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.AccountJsonHandle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeManagerJAO extends NetworkBaseJAO {

	boolean boolPhoneSetPw = false;
	boolean login = false;
	/**
	 * Integer read from the data field of the last code-0 code request on this instance; it is 0
	 * until one arrives.
	 */
	int time;
	
	public int phoneregister(String phoneNum,final int force,boolean bind ) throws ErrorMsgException {
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.PHONE_CODE);
		req.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Only a binding request sends the session cookie; a fresh registration is sent without
		// one.
		if(bind)req.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86"+phoneNum);
		// force is sent only when it equals 1, as the string "1"; any other value leaves it out.
		if(force==1){
			params.put("force", new StringBuilder(String.valueOf(force)).toString());
		}
		
		req.setParams(params);

		nocomplexJsonReuqest(req, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					// A response without code broadcasts nothing. Code 0 parses data as an int
					// into time; any other code reads msg, which stays null if absent.
					if (!jsonObject.isNull("code")) {
						int code = jsonObject.getInt("code");
						String msg = null;

						if (code == 0) {
							if (!jsonObject.isNull("data")) {
								String code_data = jsonObject.getString("data");
								time = Integer.parseInt(code_data);
							}
						} else {
							if (!jsonObject.isNull("msg"))
								msg = jsonObject.getString("msg");
						}
						
						// Listeners receive code and message in the Bundle under what 201326596,
						// for both success and failure.
						Message msgdata = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("code", code);
						bundle.putString("message", msg);
						msgdata.setData(bundle);
						msgdata.what = 201326596;
						MessageManager.getInstance().broadcast(msgdata);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		// time is not reset per call, so it keeps its earlier value when this response carries no
		// data.
		return time;
	}

	
	
	public boolean phoneSetPw(String pNum,String code,String pw,String appVersion,String uniqueId,final boolean isBind) throws ErrorMsgException {
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.PHONE_SET_PW);
		req.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Binding reuses the current session cookie, while a new login saves the cookie the server
		// returns.
		req.setCookieHandleType(isBind ? NetworkService.CookieHandleType.ATTACH : NetworkService.CookieHandleType.SAVE);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86"+pNum);
		params.put("code", code);
		params.put("password", pw);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);
		
		req.setParams(params);
		
		complexJsonReuqest(req, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				Account account = null;
				if (isBind) {
					//绑定手机时，直接读取存档的信息（如果连用户都没有的话，后面的内容无法填充）
					account = AccountManager.getInstance().readAccount();
				} else {
					account = new Account();
				}
				// On the non-bind path, message 4099 with an empty string goes out before the new
				// account is filled and saved.
				if (!isBind) {
					MessageManager.getInstance().broadcast(4099, "");
				}
				
				//重新设置account信息
				account = AccountJsonHandle.parseJson(jsonObject.toString(), account);
				// Fields from the whole response have overwritten those in account; it is now
				// persisted and 4098 broadcast.
				AccountManager.getInstance().saveAccount(account);
				
				MessageManager.getInstance().broadcast(4098); 
				boolPhoneSetPw = true;
			}
		});
		
		return boolPhoneSetPw;
	}
	
	
	public boolean phonelogin(String phoneNum,String pw,String appVersion,String uniqueId) throws ErrorMsgException {
		ServerRequestWrapper seq = new ServerRequestWrapper();
		seq.setAction(TangYuanAPI.PHONE_LOGIN);
		seq.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		seq.setCookieHandleType(NetworkService.CookieHandleType.SAVE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86"+phoneNum);
		params.put("password", pw);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);
		
		seq.setParams(params);
		// Reset before the request, so the result is false unless the parser sees code 0.
		login = false;

		complexJsonReuqest(seq, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {

				try {
					if (!jsonObject.isNull("code")) {
						int code = jsonObject.getInt("code");
						login = code == 0;
						if (login) {
							AccountManager.getInstance().getAccessToken();
							// The stored account has the response merged in and the QQ and Weibo
							// display names from ShareClient set before it is saved.
							Account act = AccountManager.getInstance().readAccount();
							if (act != null) 
								act = AccountJsonHandle.parseJson(jsonObject.toString(), act);
					
							String n = ShareClient.getInstance().getQQName();
							act.setQqName(n);
							n = ShareClient.getInstance().getWeiboName(act.getWeibo());
							act.setWeiboName(n);
							AccountManager.getInstance().saveAccount(act);
						}
					} else {
						login = false;
					}

				} catch (JSONException e) {
					// JSON type errors become a data-format ErrorMsgException rather than a false
					// return.
					throw new ErrorMsgException("数据格式错误");
				}
			}

		});
		return login;
	}
}
