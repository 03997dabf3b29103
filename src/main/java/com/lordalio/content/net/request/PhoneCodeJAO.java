/*
 * Sends phone-number verification, password setup and login requests, always prefixing the number
 * with +86. Requesting a code posts a UserMobileVerifyMessage with the server's code and message,
 * and returns a number taken from the response. Setting the password and logging in both merge the
 * response into an Account that is saved through AccountManager. The boolean results come from
 * instance fields that the parser callbacks write and that the methods read after the request call
 * returns.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.AccountJsonParser;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserMobileVerifyMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeJAO extends NetworkBaseJAO {

	/**
	 * Set to true by the phoneSetPw callback after the account is saved, and returned by
	 * phoneSetPw.
	 */
	boolean boolPhoneSetPw = false;
	/**
	 * Result of phoneLogin: cleared before each login request and then set to whether the response
	 * code is 0.
	 */
	boolean login = false;

	/**
	 * 请求手机验证码
	 * @return 响应中data字段的数值，没有时为0
	 * @throws ErrorMsgException
	 */
	public int phoneRegister(String phoneNum, int force, boolean bind)
			throws ErrorMsgException {
		
		// Cookies are attached only when binding a phone to the current session. The force
		// parameter is sent only when it equals 1, so force 0 or 2 sends none. For example,
		// phoneNum "123" goes out as "+86123".
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.PHONE_CODE);
		req.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		if(bind){
			req.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		}			
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + phoneNum);
		if(force == 1)params.put("force", force+"");
		req.setParams(params);
		return rawJsonReqeust(req, new RawJsonParse<Integer>() {
			@Override
			public Integer parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				int time = 0;
				try {
					// Without a code key, no event is posted and 0 is returned. With code 0 and
					// data "60", time becomes 60 and the event carries code 0 with a null message.
					// With any other code, time stays 0 and the event carries msg when present.
					if (!jsonObject.isNull("code")) {
						int code = jsonObject.getInt("code");
						String msg = null;
						if (code == 0) {
								if (!jsonObject.isNull("data")) {
									String code_data = jsonObject.getString("data");
								// A non-numeric data string makes Integer.parseInt throw
								// NumberFormatException, which the JSONException handler below
								// does not catch.
								time = Integer.parseInt(code_data);
							}
						} else {
							if (!jsonObject.isNull("msg")) {
								msg = jsonObject.getString("msg");
							}

						}

						Bundle bundle = new Bundle();
						bundle.putInt("code", code);
						bundle.putString("message", msg);
						EventBus.getDefault().post(
								new UserMobileVerifyMessage(bundle));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return time;
			}
		});

	}

	/**
	 * 手机号设置密码
	 * @throws ErrorMsgException
	 */
	public boolean phoneSetPw(final String pNum, final String code,
			final String pw, String appVersion, String uniqueId,
			final boolean isBind) throws ErrorMsgException {
		// When binding, cookies are attached and the response is merged into the stored account.
		// Otherwise cookie handling is SAVE and the response fills a new Account.
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.PHONE_SET_PW);
		req.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		if(isBind){
			req.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		}else req.setCookieHandleType(NetworkService.CookieHandleType.SAVE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + pNum);
		params.put("code", code);
		params.put("password", pw);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);
		req.setParams(params);
		complexJsonReuqest(req, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				Account account ;
				if(isBind){
					account = AccountManager.getInstance().readAccount();
				}else account = new Account();
				// For a new login, UserLoginMessage is posted before the account is parsed and
				// saved.
				if(!isBind){
					EventBus.getDefault().post(new UserLoginMessage());
				}
				account = AccountJsonParser.parseJson(jsonObject.toString(),
						account);
				AccountManager.getInstance().saveAccount(account);
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
				// This line is reached only after the account has been saved and the profile event
				// posted; the method then returns this field.
				boolPhoneSetPw = true;

			}
		});
		return boolPhoneSetPw;

	}

	/**
	 * 手机号登录
	 * @throws ErrorMsgException
	 */
	public boolean phoneLogin(String phoneNum, String pw, String appVersion,
			String uniqueId) throws ErrorMsgException {
		// Login uses SAVE cookie handling. The login flag is cleared first, so a callback that
		// never sets it leaves the method returning false.
		ServerRequestWrapper seq = new ServerRequestWrapper();
		seq.setAction(TangYuanAPI.PHONE_LOGIN);
		seq.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		seq.setCookieHandleType(NetworkService.CookieHandleType.SAVE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + phoneNum);
		params.put("password", pw);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);

		seq.setParams(params);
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
							// The token returned here is discarded; the call is simply made before
							// the stored account is read.
							AccountManager.getInstance().getAccessToken();
							Account act = AccountManager.getInstance()
									.readAccount();
							// When no account is stored, act stays null and saveAccount receives
							// null. Otherwise the response is merged into the stored account
							// before saving.
							if (act != null) {
								act = AccountJsonParser.parseJson(
										jsonObject.toString(), act);
							}
							AccountManager.getInstance().saveAccount(act);
						}
					} else
						login = false;

				} catch (JSONException e) {
					// A code that is not an integer ends here as ErrorMsgException, with login
					// still false.
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return login;
	}

}
