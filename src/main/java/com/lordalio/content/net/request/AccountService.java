/*
 * Wraps the account-related server endpoints. Each method fills a ServerRequestWrapper with an
 * ApiUrls action, parameters and an HTTP method, then passes it to an inherited helper
 * (requestSuccess, requestObject, requestWithMapper, upload2 or requestText). That helper returns
 * either a success flag or whatever an anonymous mapper's parse builds from the JSON reply.
 * Several mappers do more than parse: they merge the reply into the account held by AccountManager
 * and persist it, store third-party binding data through ShareClient into AppPrefs, or post
 * EventBus messages so other parts of the app can react. Callers reach the one shared instance
 * through getInstance, and results come back as return values, with parse problems raised as
 * ErrorMsgException.
 */
package com.lordalio.content.net.request;

import android.content.Context;
import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.AccountJsonParser;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserMobileVerifyMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountService extends ApiRequestBase {

	/**
	 * Lazily created shared instance; it is assigned only inside getInstance.
	 */
	private static AccountService instance = null;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private AccountService() {

	}

	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the inner test stops two threads that both saw null from each building an instance.
	 */
	public static AccountService getInstance() {
		if (instance == null) {
			synchronized (AccountService.class) {
				if (instance == null) {
					instance = new AccountService();
				}
			}
		}

		return instance;
	}

	/**
	 * 手机号验证请求
	 *
	 * @throws ErrorMsgException
	 */
	public int verifyMobile(final String mobile, int is_force, boolean register, String code, final Context context) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The "+86" prefix is added here, so callers pass the number without a country code, e.g.
		// "12345" is sent as "+8612345".
		params.put("phone", "+86" + mobile);
		params.put("code", code);
		params.put("device_id", DeviceUtil.getDeviceUniqueId(context));
		String token = AppConfigManager.getInstance().getToken();
		// The token is added only when it is longer than two characters, because its first two
		// characters are dropped before hashing, e.g. "ab1234" is hashed as "1234" followed by the
		// fixed suffix.
		if (token != null && token.length() > 2) {
			try {
				MessageDigest.getInstance("MD5");
				String md5String = MD5.hexdigest(token.substring(2) + "YOUR_TOKEN_SALT");
				// The hex digest is upper-cased before sending; any exception while hashing leaves
				// the token parameter out, and the request is still sent.
				params.put("token", md5String.toUpperCase());
			} catch (Exception e) {
			}
		}
		// "force" is sent only when is_force is exactly 1; any other value leaves the key out.
		if (is_force == 1) {
			params.put("force", String.valueOf(is_force));
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.phoneCode);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		// requestWithMapper hands the whole reply to the mapper, so it reads code, data and msg
		// itself.
		return requestWithMapper(request, new JsonObjectMapper<Integer>() {
			@Override
			public Integer parse(JSONObject json) throws ErrorMsgException {
				try {
					// With code 0, data is a string holding an integer that becomes the return
					// value, e.g. "60" yields 60; otherwise the result stays 0 and msg is read
					// when present.
					int code = json.getInt("code");
					String msg = "";
					int result = 0;
					if (code == 0) {
						result = Integer.parseInt(json.getString("data"));
					} else {
						if (!json.isNull("msg")) {
							msg = json.getString("msg");
						}
					}
					// The event is posted for success and failure alike, carrying the code and the
					// message ("" on success or when msg is null). Listeners get the server
					// message this way, since the int return value does not include it.
					Bundle bundle = new Bundle();
					bundle.putInt("code", code);
					bundle.putString("message", msg);
					UserMobileVerifyMessage msgWrapper = new UserMobileVerifyMessage(bundle);
					EventBus.getDefault().post(msgWrapper);
					return result;
				} catch (JSONException e) {
					// A missing or mistyped code or msg field is turned into the user-facing data
					// format error.
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * 获取所有已绑定的第三方信息
	 *
	 * @throws ErrorMsgException
	 */
	public OAuth2BindData getBindData() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.userToken);
		request.setHttpMethod(HttpRequestMethod.GET);
		// The mapper receives an object keyed by platform; each entry present is a binding the
		// server holds for this user.
		return requestObject(request, new DataMapper<OAuth2BindData>() {
			@Override
			public OAuth2BindData parse(JSONObject json) throws ErrorMsgException {
				try {
					JSONObject jsonObject;
					OAuth2BindData oAuth2BindData = null;
					// Each present entry is written to AppPrefs through ShareClient and then read
					// back. The "qq" bundle uses the keys accessToken, expires and openid, while
					// the other two keep the server's key names.
					if (!json.isNull("qq")) {
						jsonObject = json.getJSONObject("qq");
						Bundle bundle = new Bundle();
						bundle.putString("accessToken", jsonObject.getString("access_token"));
						bundle.putString("expires", jsonObject.getString("expires_in"));
						bundle.putString("openid", jsonObject.getString("openid"));
						ShareClient.getInstance().saveBindData("qq", AppPrefs.getInstance(), bundle);
						oAuth2BindData = ShareClient.getInstance().readBind("qq", AppPrefs.getInstance());
					}
					if (!json.isNull("weibo")) {
						jsonObject = json.getJSONObject("weibo");
						Bundle bundle = new Bundle();
						bundle.putString("access_token", jsonObject.getString("access_token"));
						bundle.putString("expires_in", jsonObject.getString("expires_in"));
						bundle.putString("uid", jsonObject.getString("uid"));
						// The server's "weibo" entry is stored under the type "sina", the same
						// type string that checkBindStatus and bindThirdParty use.
						ShareClient.getInstance().saveBindData("sina", AppPrefs.getInstance(), bundle);
						oAuth2BindData = ShareClient.getInstance().readBind("sina", AppPrefs.getInstance());
					}
					if (!json.isNull("wechat")) {
						jsonObject = json.getJSONObject("wechat");
						Bundle bundle = new Bundle();
						bundle.putString("access_token", jsonObject.getString("access_token"));
						bundle.putString("expires_in", jsonObject.getString("expires_in"));
						bundle.putString("openid", jsonObject.getString("openid"));
						ShareClient.getInstance().saveBindData("wechat", AppPrefs.getInstance(), bundle);
						oAuth2BindData = ShareClient.getInstance().readBind("wechat", AppPrefs.getInstance());
					}
					// Because the variable is overwritten in the order qq, weibo, wechat, the last
					// binding present is returned: with all three bound, only the wechat one comes
					// back. The result is null when none is present.
					return oAuth2BindData;
				} catch (Exception e) {
					throw new ErrorMsgException("数据解析失败");
				}
			}
		});
	}

	/**
	 * 设置昵称
	 *
	 * @throws ErrorMsgException
	 */
	public boolean updateNickname(String nickname) throws ErrorMsgException {
		// Only the nickname is sent. The same updateInfo action also serves bindQq, bindPhone,
		// updateProfile and updateAccountInfo, each with different fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateInfo);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		// Only the success flag is returned; the locally cached account is not changed here.
		return requestSuccess(request);
	}

	/**
	 * 上传头像
	 *
	 * @throws ErrorMsgException
	 */
	public boolean uploadAvatar(String avatarPath) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.uploadAvatar);
		// upload2 sends the file under the form field "avatar"; the mapper returns true for any
		// reply, so the result carries no data from the response.
		return upload2(request, "avatar", new File(avatarPath), new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				return true;
			}
		});
	}

	/**
	 * 获取个人信息
	 * @throws ErrorMsgException
	 */
	public Account fetchProfile() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.userInfo);
		return requestObject(request, new DataMapper<Account>() {
			@Override
			public Account parse(JSONObject json) throws ErrorMsgException {
				// The cached account is passed to the parser as the base object for the reply.
				Account account = AccountManager.getInstance().getAccount();
				account = AccountJsonParser.parseAccount(json.toString(), account);
				// The account is stored through this class's saveAccount (AppPrefs key
				// "account_v1"), and then the profile-updated event is posted so listeners can
				// refresh.
				AccountService.this.saveAccount(account);
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
				return account;
			}
		});
	}

	/**
	 * 绑定QQ
	 *
	 * @throws ErrorMsgException
	 */
	public boolean bindQq(String openId) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// The open id goes as the "qq" field of a plain profile update, not through the bind
		// actions that bindThirdParty uses.
		params.put("qq", openId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateInfo);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 获取验证状态信息
	 *
	 * @throws ErrorMsgException
	 */
	public Map<String, Boolean> requestVerifyStatus(Context context) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.phoneCodeStatus);
		request.setHttpMethod(HttpRequestMethod.GET);
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", DeviceUtil.getDeviceUniqueId(context));
		request.setParams(params);
		// Both flags default to false and are always put in the map, so a non-zero code or a
		// missing key yields false for that entry rather than an error.
		return requestWithMapper(request, new JsonObjectMapper<Map>() {
			@Override
			public Map<String, Boolean> parse(JSONObject json) throws ErrorMsgException {
				Map<String, Boolean> map = new HashMap<String, Boolean>();
				boolean need_image_verify = false;
				boolean need_verify_code = false;
				try {
					int code = json.getInt("code");
					if (code == 0) {
						JSONObject data = json.getJSONObject("data");
						if (data.has("is_sms_need_pic")) {
							// has() is checked first so an absent flag keeps its default; a
							// present value that isn't boolean throws and becomes the format
							// error.
							need_image_verify = data.getBoolean("is_sms_need_pic");
						}
						if (data.has("is_sms_need_token")) {
							need_verify_code = data.getBoolean("is_sms_need_token");
						}
					} else {
						if (!json.isNull("msg")) {
							json.getString("msg");
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				map.put("is_sms_need_pic", need_image_verify);
				map.put("is_sms_need_token", need_verify_code);
				return map;
			}
		});
	}

	/**
	 * 退出登入
	 *
	 * @throws ErrorMsgException
	 */
	public boolean logout() throws ErrorMsgException {
		// Only the server call is made; the local account and stored preferences are left
		// unchanged by this method.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.logout);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 绑定手机号
	 *
	 * @throws ErrorMsgException
	 */
	public boolean bindPhone(String phone) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateInfo);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * The type picks an unbind action: "qq", "sina" or "wechat". Any other type leaves the action
	 * as the empty string, and the GET is still sent with it.
	 */
	public boolean checkBindStatus(String type) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		String action = "";
		if ("qq".equals(type)) {
			action = ApiUrls.unbindQq;
		} else if ("sina".equals(type)) {
			action = ApiUrls.unbindWeibo;
		} else if ("wechat".equals(type)) {
			action = ApiUrls.unbindWechat;
		}
		request.setAction(action);
		request.setHttpMethod(HttpRequestMethod.GET);
		return requestSuccess(request);
	}

	/**
	 * 更新自己身份信息
	 *
	 * @throws ErrorMsgException
	 */
	public boolean updateStatus(String status) throws ErrorMsgException {
		// The status text is sent alone to its own updateStatus action; the cached account is not
		// touched.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateStatus);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 获取主页背景列表
	 *
	 * @throws ErrorMsgException
	 */
	public HashMap<String, ArrayList<HomeBg>> getHomeBgs() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.permissionHomebgList);
		return requestObject(request, new DataMapper<HashMap<String, ArrayList<HomeBg>>>() {
			@Override
			public HashMap<String, ArrayList<HomeBg>> parse(JSONObject json) throws ErrorMsgException {
				// Both lists are placed in the map before parsing, so the returned map always has
				// the keys "normal" and "full", each possibly empty.
				HashMap<String, ArrayList<HomeBg>> map = new HashMap<String, ArrayList<HomeBg>>();
				ArrayList<HomeBg> normaList = new ArrayList<HomeBg>();
				ArrayList<HomeBg> fullList = new ArrayList<HomeBg>();
				map.put("normal", normaList);
				map.put("full", fullList);
				try {
					// A missing "homebg_list" key makes getJSONArray throw, which becomes the
					// format error; an empty array just leaves the list empty.
					JSONArray bgsJsonArray = json.getJSONArray("homebg_list");
					int bgsLength = bgsJsonArray == null ? 0 : bgsJsonArray.length();
					for (int i = 0; i < bgsLength; i++) {
						JSONObject bgJsonObject = bgsJsonArray.getJSONObject(i);
						HomeBg bg = new HomeBg();
						bg.setId(JSONUtil.getInt(bgJsonObject, "id"));
						bg.setImage_url(JSONUtil.getString(bgJsonObject, "image_url"));
						bg.setLocked(JSONUtil.getBoolean(bgJsonObject, "locked"));
						bg.setName(JSONUtil.getString(bgJsonObject, "name"));
						bg.setShare_image_url(JSONUtil.getString(bgJsonObject, "share_image_url"));
						bg.setThum_image_url(JSONUtil.getString(bgJsonObject, "thum_image_url"));
						bg.setPermission_value(JSONUtil.getInt(bgJsonObject, "permission_value"));
						bg.setPermission_type(JSONUtil.getInt(bgJsonObject, "permission_type"));
						bg.setPermission_homebg_type(JSONUtil.getInt(bgJsonObject, "permission_homebg_type"));
						bg.setPreview_image_url(JSONUtil.getString(bgJsonObject, "preview_image_url"));
						normaList.add(bg);
					}
					// The full-screen list is parsed with the same field mapping as the normal
					// one. Both arrays must be present for the map to be returned.
					JSONArray fullBgsJsonArray = json.getJSONArray("full_screen_homebg_list");
					int fullBgsLength = fullBgsJsonArray == null ? 0 : fullBgsJsonArray.length();
					for (int i = 0; i < fullBgsLength; i++) {
						JSONObject bgJsonObject = fullBgsJsonArray.getJSONObject(i);
						HomeBg bg = new HomeBg();
						bg.setId(JSONUtil.getInt(bgJsonObject, "id"));
						bg.setImage_url(JSONUtil.getString(bgJsonObject, "image_url"));
						bg.setLocked(JSONUtil.getBoolean(bgJsonObject, "locked"));
						bg.setName(JSONUtil.getString(bgJsonObject, "name"));
						bg.setShare_image_url(JSONUtil.getString(bgJsonObject, "share_image_url"));
						bg.setThum_image_url(JSONUtil.getString(bgJsonObject, "thum_image_url"));
						bg.setPermission_value(JSONUtil.getInt(bgJsonObject, "permission_value"));
						bg.setPermission_type(JSONUtil.getInt(bgJsonObject, "permission_type"));
						bg.setPermission_homebg_type(JSONUtil.getInt(bgJsonObject, "permission_homebg_type"));
						bg.setPreview_image_url(JSONUtil.getString(bgJsonObject, "preview_image_url"));
						fullList.add(bg);
					}
					return map;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * The unbind-phone action is called, then the account is refreshed through
	 * AccountManager.fetchAccount whatever the flag says. If requestSuccess throws, the refresh is
	 * skipped.
	 */
	public boolean logoutAndClear() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.unbindPhone);
		request.setHttpMethod(HttpRequestMethod.GET);
		boolean result = requestSuccess(request);
		AccountManager.getInstance().fetchAccount();
		return result;
	}

	/**
	 * 解锁专属阅读背景
	 *
	 * @throws ErrorMsgException
	 */
	public boolean unlockHomebg(long id) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The id is formatted into the action pattern with String.format, so the pattern decides
		// where and how the number appears in the path.
		request.setAction(String.format(ApiUrls.unlockHomebg, id));
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 手机绑定注册
	 * @throws ErrorMsgException
	 */
	public boolean registerByPhone(String phone, String verifyCode, String password, String version, String device, final boolean thirdParty)
			throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The same "+86" prefix as in verifyMobile is applied, so callers pass the bare number.
		params.put("phone", "+86" + phone);
		params.put("code", verifyCode);
		params.put("password", password);
		params.put("app_version", version);
		params.put("unique_id", device);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.loginPhoneSetPassword);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				Account account;
				// In the third-party case the reply is merged into the current account, with
				// comment permission set to 1 first; otherwise a fresh Account is used.
				if (thirdParty) {
					account = AccountManager.getInstance().getAccount();
					account.setCan_comment(1);
				} else {
					account = new Account();
				}
				if (!thirdParty) {
					// The login event is posted only for the non-third-party case, and it is
					// posted before the reply is parsed and saved.
					EventBus.getDefault().post(new UserLoginMessage());
				}
				account = AccountJsonParser.parseAccount(json.toString(), account);
				// The account is saved through AccountManager, and the profile-updated event
				// follows in both cases; the mapper returns true once parsing succeeds.
				AccountManager.getInstance().saveAccount(account);
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
				return true;
			}
		});
	}

	/**
	 * 手机登录
	 * @throws ErrorMsgException
	 */
	public boolean loginByPhone(String phone, String password, String version, String device) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + phone);
		params.put("password", password);
		params.put("app_version", version);
		params.put("unique_id", device);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.loginPhone);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				AccountManager.getInstance().getOAuth2BindData();
				Account account = AccountManager.getInstance().getAccount();
				// The reply is merged only when an account is cached; otherwise
				// AccountManager.saveAccount is called with null.
				if (account != null) {
					account = AccountJsonParser.parseAccount(json.toString(), account);
				}
				AccountManager.getInstance().saveAccount(account);
				return true;
			}
		});
	}

	/**
	 * 个人资料修改
	 * @throws ErrorMsgException
	 */
	public boolean updateProfile(String nickname, String gender) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		// The gender string is sent as given, next to the nickname, through the shared updateInfo
		// action.
		params.put("gender", "" + gender);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateInfo);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 保存账号信息
	 */
	public void saveAccount(Account account) {
		// A null account stores an empty string under "account_v1" instead of removing the key, so
		// the key is present either way and "" means no account.
		if (account != null) {
			String accountJson = AccountJsonParser.toJson(account);
			AppPrefs.getInstance().putString("account_v1", accountJson);
		} else {
			AppPrefs.getInstance().putString("account_v1", "");
		}
	}

	/**
	 * 上传背景
	 * @throws ErrorMsgException
	 */
	public boolean uploadBackground(String imgPath,int mode) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.uploadBackground);
		HashMap<String, String> params = new HashMap<String, String>();
		// The mode is sent as its decimal string under "type", e.g. 2 becomes "2", and the image
		// is uploaded under the field "background".
		params.put("type", mode + "");
		request.setParams(params);
		return upload2(request, "background", new File(imgPath), new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				return true;
			}
		});
	}

	/**
	 * 更新用户信息
	 * @throws ErrorMsgException
	 */
	public Account updateAccountInfo(boolean isNickNameNull, String nick_name, int gender, String birthday, String address,
	                          String email,String mobile, String djh, String zw,String jj) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// When isNickNameNull is true the nickname key is left out of the request entirely; every
		// other field is always sent.
		if (!isNickNameNull) {
			params.put("nickname", nick_name);
		}
		params.put("gender", "" + gender);
		params.put("birthday", birthday);
		// Parameter to field mapping: jj goes to "status", address to "name", djh to "qq" and zw
		// to "address". Callers must pass values in this order.
		params.put("status", jj);
		params.put("name", address);
		params.put("email", email);
		params.put("phone", mobile);
		params.put("qq", djh);
		params.put("address", zw);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.updateInfo);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Account>() {
			@Override
			public Account parse(JSONObject json) throws ErrorMsgException {
				// The reply is parsed with a null base, so the returned account is built only from
				// the response and replaces what is stored under "account_v1".
				Account account = AccountJsonParser.parseAccount(json.toString(), null);
				AccountService.this.saveAccount(account);
				return account;
			}
		});
	}
	/**
	 * 第三方授权登录或绑定
	 * @throws ErrorMsgException
	 */
	public boolean bindThirdParty(String type,final String version,final String device, final boolean isBind) throws ErrorMsgException {
		// The locally stored binding for the type is read first; without one, false is returned
		// and no request is made.
		OAuth2BindData data = ShareClient.getInstance().readBind(type, AppPrefs.getInstance());
		if (data == null) return false;
		Map<String, String> params = new HashMap<String, String>();
		// Every known type sends the token, expiry, app version and device id. "qq" and "wechat"
		// send the uid as "openid", "sina" sends it as "uid", and "huawei" also adds photoUrl and
		// displayName. An unknown type sends no parameters.
		if ("qq".equals(type)) {
			params.put("access_token", data.getAccessToken());
			params.put("expires_in", data.getExpiresIn());
			params.put("openid", data.getUid());
			params.put("app_version", version);
			params.put("unique_id", device);
		} else if ("sina".equals(type)) {
			params.put("access_token", data.getAccessToken());
			params.put("expires_in", data.getExpiresIn());
			params.put("uid", data.getUid() + "");
			params.put("app_version", version);
			params.put("unique_id", device);
		} else if ("wechat".equals(type)) {
			params.put("access_token", data.getAccessToken());
			params.put("expires_in", data.getExpiresIn());
			params.put("openid", data.getUid());
			params.put("app_version", version);
			params.put("unique_id", device);
		} else if ("huawei".equals(type)) {
			params.put("access_token", data.getAccessToken());
			params.put("expires_in", data.getExpiresIn());
			params.put("openid", data.getUid());
			params.put("photoUrl", data.getPhotoUrl());
			params.put("displayName", data.getDisplayName());
			params.put("app_version", version);
			params.put("unique_id", device);
		}

		String action = "";
		ServerRequestWrapper request = new ServerRequestWrapper();
		// isBind picks between the bind and login actions for qq, wechat and sina. "huawei" always
		// uses its login action, and an unknown type leaves the action empty.
		if ("qq".equals(type)) {
			action = isBind ? ApiUrls.bindQq : ApiUrls.loginQq;
		} else if ("wechat".equals(type)) {
			action = isBind ? ApiUrls.bindWechat : ApiUrls.loginWechat;
		} else if ("sina".equals(type)) {
			action = isBind ? ApiUrls.bindWeibo : ApiUrls.loginWeibo;
		} else if ("huawei".equals(type)) {
			action = ApiUrls.loginHuawei;
		}
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				try {
					// The reply is merged into the cached account rather than parsed as a whole
					// account. Only the weibo name, qq name and new-user flag are updated.
					Account account = AccountManager.getInstance().getAccount();

					if (!json.isNull("weibo")) {
						// The "weibo" value is a uid that ShareClient turns into a display name;
						// for "qq" the name comes from ShareClient without using the reply's
						// value.
						String weiboUid = json.getString("weibo");
						String weiboName = ShareClient.getInstance().getWeiboName(weiboUid);
						account.setWeiboName(weiboName);
					}
					if (!json.isNull("qq")) {
						String qqName = ShareClient.getInstance().getQQName();
						account.setQqName(qqName);
					}
					json.isNull("wechat");
					if (!json.isNull("new_flag")) {
						boolean isNewUser = JSONUtil.getBoolean(json, "new_flag");
						account.setNew_flag(isNewUser);
					}
					// The updated account is saved through AccountManager. A JSON error before
					// this point leaves the stored account unchanged.
					AccountManager.getInstance().saveAccount(account);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return true;
			}
		});
	}

	/**
	 * 设置为专属阅读背景
	 *
	 * @throws ErrorMsgException
	 */
	public boolean sendByLongKey(long id) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The id is formatted into the setHomebg pattern and sent as a POST without a body; only
		// the success flag is returned.
		request.setAction(String.format(ApiUrls.setHomebg, id));
		request.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(request);
	}

	/**
	 * 获取最新版本信息
	 * @return Version
	 */
	public Version checkVersion() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.androidVersion);
		return requestObject(request, new DataMapper<Version>() {
			@Override
			public Version parse(JSONObject json) throws ErrorMsgException {
				Version version = new Version();
				try {
					// The version code, description file and package URL are read from "code",
					// "desc_file" and "package"; JSON errors from these getters become the format
					// error.
					version.setVersionCode(JSONUtil.getInt(json, "code"));
					version.setDescFile(JSONUtil.getString(json, "desc_file"));
					version.setPackageUrl(JSONUtil.getString(json, "package"));
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return version;
			}
		});
	}
	/**
	 * 向指定接口发送请求
	 */
	public String sendRawRequest(String urls) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The caller's string becomes the action as is, the HTTP method is left at the wrapper's
		// default, and requestText returns the reply body as text without JSON parsing.
		request.setAction(urls);
		return requestText(request);
	}
}
