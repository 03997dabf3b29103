/*
 * A singleton that sends the app's account requests: SMS codes, phone login and password reset,
 * profile and avatar updates, third-party bind and unbind, home backgrounds, the version check and
 * the user-centre carousel. Each method fills a ServerRequestWrapper with an action, params and
 * HTTP method. It then passes the request to a helper inherited from NetworkBaseJAO, usually with
 * an anonymous parse callback, and returns whatever that callback returns. The callbacks share
 * state outside this class: the Account held by AccountManager, the "account_v1" preference, and
 * the QQ/weibo bind data that ShareClient keeps in TangYuanSharedPrefUtils. They also post
 * EventBus messages after the local account changes. loginViaOpenAccount needs bind data stored
 * beforehand under its loginType key, by getAccessToken or elsewhere.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.AccountJsonParser;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserMobileVerifyMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through an inherited helper that takes the request and a parse callback and
 * returns the callback's result, so each public method yields a parsed value or throws
 * ErrorMsgException.
 */
public class AccountJAO extends NetworkBaseJAO {
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AccountJAO instance;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private AccountJAO() {
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static AccountJAO getInstance() {
		if (null == instance) {
			synchronized (AccountJAO.class) {
				if (null == instance) {
					instance = new AccountJAO();
				}
			}
		}
		return instance;
	}

	/**
	 * 向服务器请求验证码
	 * 
	 * @param mobileNunber 用户输入的手机号端
	 * @return 重新请求验证码的间隔时间（单位:秒）
	 * @throws ErrorMsgException
	 */
	public int requestSMSCode(String mobileNunber, int force, final boolean isBind) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// The caller passes the bare number and "+86" is prepended, so "123" is sent as "+86123";
		// resetPassword and loginViaMobile do the same.
		params.put("phone", "+86" + mobileNunber);
		// The force parameter is sent only when force is 1; any other value leaves it out of the
		// request entirely.
		if(force==1) params.put("force", String.valueOf(force));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PHONE_CODE);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		// The raw parser sees the whole response, including code and msg, so a server-side refusal
		// is reported through an event rather than as an exception.
		return rawJsonReqeust(request, new RawJsonParse<Integer>(){
			@Override
			public Integer parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				int resultCode = 0;
				try {
					int code = jsonObject.getInt("code");
					String msg = "";
					// On code 0 the data field holds the retry interval as numeric text, e.g. "60"
					// gives 60; for any other code resultCode stays 0.
					if (code==0) {
						String dataContent = jsonObject.getString("data");
						resultCode = Integer.parseInt(dataContent);
					} else if (!jsonObject.isNull("msg")) {
				    	msg = jsonObject.getString("msg");
					}
					// The event is posted for success and failure alike, carrying the code and the
					// message, which is empty on success or when msg is null.
					Bundle bundle = new Bundle();
					bundle.putInt("code", code);
					bundle.putString("message", msg);
					EventBus.getDefault().post(new UserMobileVerifyMessage(bundle));
				} catch (JSONException e) {
					// Raised when code is missing, or when code is 0 and data is missing.
					throw new ErrorMsgException("数据格式错误");
				}
				return resultCode;
			}
		});
	}

	/**
	 * 设置新密码
	 * 
	 * @param mobileNumber 待设置密码的手机号
	 * @param code 验证码
	 * @param password 密码
	 * @return 操作成功返回true
	 * */
	public boolean resetPassword(String mobileNumber, String code,
			String password, String appVersion, String uniqueId, final boolean isBind) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + mobileNumber);
		params.put("code", code);
		params.put("password", password);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PHONE_SET_PW);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				// When binding, the response is merged into the stored account; otherwise a fresh
				// Account is used, so no fields from a previous account carry over.
				Account account = null;
				if(isBind){
					account = AccountManager.getInstance().readAccount();
				}else{
					account = new Account();
				}
				// The login message is posted before the account is parsed and saved, and only for
				// the non-bind case.
				if(!isBind){
					EventBus.getDefault().post(new UserLoginMessage());
				}
				// AccountJsonParser fills the given account from the response data and returns it.
				account = AccountJsonParser.parseJson(data.toString(), account);
				AccountManager.getInstance().saveAccount(account);
				// Posted after saveAccount, so anything that reads the account on this message
				// sees the new values.
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
				return true;
			}
		});
	}

	/**
	 * 使用手机账号和密码登录
	 * 
	 * @param mobileNumber 手机号码
	 * @param pw 密码
	 * @param appVersion 版本号
	 * @param uniqueId 唯一标识
	 * @return 返回true登录成功，否则失败
	 * @throws ErrorMsgException
	 */
	public boolean loginViaMobile(String mobileNumber, String pw,
			String appVersion, String uniqueId) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "+86" + mobileNumber);
		params.put("password", pw);
		params.put("app_version", appVersion);
		params.put("unique_id", uniqueId);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.PHONE_LOGIN);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				AccountManager.getInstance().getAccessToken();
				// The response is merged only when a stored account exists; the result of
				// readAccount is then passed to saveAccount either way.
				Account account = AccountManager.getInstance().readAccount();
				if(account!=null){
					account = AccountJsonParser.parseJson(data.toString(), account);
				}
				AccountManager.getInstance().saveAccount(account);
				return true;
			}
		});
	}

	/**
	 * 更新用户资料
	 * 
	 * @param nickname
	 *            昵称
	 * @param gender
	 *            性别
	 * @return 更新成功返回true
	 * @throws ErrorMsgException
	 */
	public boolean update(String nickname,String gender) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		// Concatenating with "" means a null gender is sent as the text "null".
		params.put("gender", "" + gender);

		ServerRequestWrapper request = new ServerRequestWrapper();

		request.setAction(TangYuanAPI.UPDATE_USER_PROFILE); // 设置请求地址
		request.setParams(params); // 设置提交的参数
		request.setHttpMethod(HttpRequestMethod.POST);
		
		// Only the outcome is checked; the response body is not parsed and the local account is
		// left untouched.
		return isServerResponseOK(request);
	}

	/**
	 * 保存AccountToLocal
	 * @param account
	 */
	public void saveAccountToLocal(Account account){
		if (account != null) {
			TangYuanSharedPrefUtils
					.getInstance()
					.putString("account_v1",AccountJsonParser.accountToJsonString(account));
		} else {
			TangYuanSharedPrefUtils.getInstance()
					.putString("account_v1", "");
		}
	}


	/**
	 * 刷新账户信息
	 * @return 账户信息
	 * @throws ErrorMsgException
	 */
	public Account refresh() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		
		// No HTTP method is set here, so the wrapper's default is used.
		requestWrapper.setAction(TangYuanAPI.ACCOUNT_INFO);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Account>() {
			@Override
			public Account parseJson(JSONObject data) throws ErrorMsgException {
				// The stored account is updated with the response and written straight to
				// preferences through saveAccountToLocal, not AccountManager.saveAccount, before
				// the profile event is posted.
				Account account = AccountManager.getInstance().readAccount();
				account = AccountJsonParser.parseJson(data.toString(), account);
				saveAccountToLocal(account);
				EventBus.getDefault().post(new UserProfileUpdatedMessage());//发布Profile更新信息
				return account;
			}
		});
	}

	/**
	 * 更新头像
	 * 
	 * @param path
	 *            头像文件路径
	 * @return 更新成功返回true
	 * @throws ErrorMsgException
	 */
	public boolean updateAvatar(String path) throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		
		request.setAction(TangYuanAPI.UPLOAD_AVATAR);
		
		// The file goes up under the form field "avatar"; the parser ignores the body, so true
		// only means the upload helper did not throw.
		return uploadJsonReuqest(request, "avatar", new File(path), new UploadJsonParse<Boolean>(){
			@Override
			public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
				return true;
			}
		});
	}

	/**
	 * 更新用户资料
	 * 
	 * @param isAuth
	 *            是否已经实名认证
	 * @param nickname
	 *            昵称
	 * @param gender
	 *            性别
	 * @param birthday
	 *            生日
	 * @return 更新用户资料
	 * @throws ErrorMsgException
	 */
	public Account update(boolean isAuth,String nickname,int gender,String birthday,String name,String email,String phone,String qq,String address,String statusinfo) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// The nickname is sent only when isAuth is false; all other fields are always put in the
		// map, including null values.
		if(!isAuth){
			params.put("nickname", nickname);
		}
		params.put("gender", "" + gender);
		params.put("birthday", birthday);
		params.put("status", statusinfo);
		params.put("name", name);
		params.put("email", email);
		params.put("phone", phone);
		params.put("qq", qq);
		params.put("address", address);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		
		requestWrapper.setAction(TangYuanAPI.UPDATE_USER_PROFILE);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Account>() {
			@Override
			public Account parseJson(JSONObject data) throws ErrorMsgException {
				// A null base account means only fields present in the response are set; nothing
				// is carried over from the stored account, and unlike refresh no profile event is
				// posted.
				Account account = AccountJsonParser.parseJson(data.toString(), null);
				saveAccountToLocal(account);
				return account;
			}
		});
	}
	
	/**
	 * 更新昵称
	 * @param nickname 新的昵称
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean update(String nickname) throws ErrorMsgException {
		// Sends only the nickname to the same profile endpoint the other update overloads use.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		
		ServerRequestWrapper request = new ServerRequestWrapper();

		request.setAction(TangYuanAPI.UPDATE_USER_PROFILE); // 设置请求地址
		request.setParams(params); // 设置提交的参数
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 更新QQ
	 * 
	 * @param qq 新的QQ号
	 * @return 是否更新成功
	 * @throws ErrorMsgException
	 */
	public boolean updateQQ(String qq) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("qq", qq);

		ServerRequestWrapper request = new ServerRequestWrapper();

		request.setAction(TangYuanAPI.UPDATE_USER_PROFILE);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 更新手机号
	 * 
	 * @param phone 新的手机号码
	 * @return 是否更新成功
	 * @throws ErrorMsgException
	 */
	public boolean updatePhone(String phone) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		ServerRequestWrapper request = new ServerRequestWrapper();

		request.setAction(TangYuanAPI.UPDATE_USER_PROFILE);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 更新个性动态
	 * @param statusInfo 状态信息
	 * @return 是否更新成功
	 * @throws ErrorMsgException
	 */
	public boolean updateStatusInfo(String statusInfo) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", statusInfo);

		ServerRequestWrapper request = new ServerRequestWrapper();

		// Status goes to its own endpoint here, while the long update overload sends "status" to
		// UPDATE_USER_PROFILE.
		request.setAction(TangYuanAPI.UPDATE_USER_STATUS);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}

	/**
	 * 获取第三方绑定数据
	 * @return
	 * @throws ErrorMsgException
	 */
	public OAuth2BindData getAccessToken()throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.ACCOUNT_TOKEN);
		request.setHttpMethod(HttpRequestMethod.GET);
		
		// Each provider present in the response is saved through ShareClient, QQ under "qq" and
		// weibo under "sina", using that provider's own bundle key names. The returned value is
		// the last one read back: weibo if present, else QQ, else null.
		return simpleJsonRequest(request, new SimpleJsonParse<OAuth2BindData>() {
			@Override
			public OAuth2BindData parseJson(JSONObject data) throws ErrorMsgException {
				JSONObject qqData = null;
				JSONObject weiboData = null;
				OAuth2BindData bindData = null;
				try {
					if (!data.isNull("qq")) {
						qqData = data.getJSONObject("qq");
						Bundle bundle = new Bundle();
						bundle.putString("accessToken", qqData.getString("access_token"));
						bundle.putString("expires", qqData.getString("expires_in"));
						bundle.putString("openid", qqData.getString("openid"));
						// Saved first and then read back, so the returned object reflects what
						// ShareClient stored.
						ShareClient.getInstance().saveBindData("qq", TangYuanSharedPrefUtils.getInstance(), bundle);
						bindData = ShareClient.getInstance().readBind("qq", TangYuanSharedPrefUtils.getInstance());
					}
					if (!data.isNull("weibo")) {
						weiboData = data.getJSONObject("weibo");
						Bundle bundle = new Bundle();
						bundle.putString("access_token", weiboData.getString("access_token"));
						bundle.putString("expires_in", weiboData.getString("expires_in"));
						bundle.putString("uid", weiboData.getString("uid"));
						ShareClient.getInstance().saveBindData("sina", TangYuanSharedPrefUtils.getInstance(), bundle);
						bindData = ShareClient.getInstance().readBind("sina", TangYuanSharedPrefUtils.getInstance());
					}
					
				} catch (Exception e) {
					// Any failure, including a provider object that lacks one of its three fields,
					// becomes an ErrorMsgException.
					throw new ErrorMsgException("数据解析失败");
				}
				return bindData;
			}
		});
		
	}
	
	/**
	 * 使用第三方登录
	 * 
	 * @param loginType
	 * @param appVersion
	 * @param uniqueId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean loginViaOpenAccount(String loginType, String appVersion, String uniqueId, boolean isBind) throws ErrorMsgException {
		// Returns false without any network call when nothing is stored for loginType; every type
		// other than "qq" takes the weibo path below.
		OAuth2BindData bindData = ShareClient.getInstance().readBind(loginType, TangYuanSharedPrefUtils.getInstance());
		if(bindData == null) return false;

		Map<String, String> params = new HashMap<String, String>();
		if ("qq".equals(loginType)) {
			params.put("access_token", bindData.getAccessToken());
			params.put("expires_in", bindData.getExpiresIn());
			// QQ expects the stored uid under "openid", while the weibo branch sends it as "uid".
			params.put("openid", bindData.getUid());
			params.put("app_version", appVersion);
			params.put("unique_id", uniqueId);
		} else {
			params.put("access_token", bindData.getAccessToken());
			params.put("expires_in", bindData.getExpiresIn());
			params.put("uid", "" + bindData.getUid());
			params.put("app_version", appVersion);
			params.put("unique_id", uniqueId);
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The endpoint follows from two flags: qq with isBind gives BIND_QQ, qq alone gives
		// LOGIN_QQ, any other type with isBind gives BIND_WEIBO, otherwise LOGIN_WEIBO.
		request.setAction("qq".equals(loginType) ? isBind?TangYuanAPI.BIND_QQ:TangYuanAPI.LOGIN_QQ : isBind?TangYuanAPI.BIND_WEIBO:TangYuanAPI.LOGIN_WEIBO);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				boolean isSuccess = false;
				try {
					// Only the fields present in the response change the stored account: the weibo
					// uid is used to look up a display name, QQ's name comes from ShareClient
					// directly, and new_flag is copied as a boolean.
					Account account = AccountManager.getInstance().readAccount();
					if (!data.isNull("weibo")) {
						String weiboUid = data.getString("weibo");
						String weiboNickName =ShareClient.getInstance().getWeiboName(weiboUid); 
						account.setWeiboName(weiboNickName);
					}
					if (!data.isNull("qq")) {
						String qqNickName = ShareClient.getInstance().getQQName();
						account.setQqName(qqNickName);
					}
					if(!data.isNull("new_flag")){
						account.setNew_flag(JSONUtil.getBoolean(data, "new_flag"));
					}
					AccountManager.getInstance().saveAccount(account);
					// Set only after the account is saved; a JSON error throws rather than
					// returning false.
					isSuccess = true;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return isSuccess;
			}
		});
		
	}

	/**
	 * 解除第三方账号绑定
	 * @param loginType
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean unbind(String loginType)throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		
		// Any loginType other than "qq" unbinds weibo.
		request.setAction("qq".equals(loginType) ? TangYuanAPI.UNBIND_QQ : TangYuanAPI.UNBIND_WEIBO);
		request.setHttpMethod(HttpRequestMethod.GET);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 解除手机绑定关系
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean unbindPhone() throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.UNBIND_PHONE);
		request.setHttpMethod(HttpRequestMethod.GET);
		
		// AccountManager.refresh runs after the unbind whether or not the server reported success,
		// but not if isServerResponseOK throws.
		boolean isSuccess = isServerResponseOK(request);
		AccountManager.getInstance().refresh();
		return isSuccess;
	}
	
	/**
	 * 获取用户中心背景图片
	 * @return
	 * @throws ErrorMsgException
	 */
	public ArrayList<HomeBg> getUserHomeBgImages()throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.HOMEBG_LIST);
		
		return simpleJsonRequest(request, new SimpleJsonParse<ArrayList<HomeBg>>() {
			@Override
			public ArrayList<HomeBg> parseJson(JSONObject dataJson)	throws ErrorMsgException {
				ArrayList<HomeBg> dataList = new ArrayList<HomeBg>();
				try {
					// A missing homebg_list makes getJSONArray throw, which becomes
					// ErrorMsgException; an empty array gives an empty list.
					JSONArray dataArray = dataJson.getJSONArray("homebg_list");
					int size =0;
					if(dataArray!=null){
						size = dataArray.length();
					}
					// Each array element becomes one HomeBg with id, URLs, name and locked flag
					// copied field by field.
					for (int i = 0; i < size; i++) {
						JSONObject resultJson = dataArray.getJSONObject(i);
						HomeBg homebg = new HomeBg();
						homebg.setId(JSONUtil.getInt(resultJson, "id"));
						homebg.setImage_url(JSONUtil.getString(resultJson, "image_url"));
						homebg.setLocked(JSONUtil.getBoolean(resultJson, "locked"));
						homebg.setName(JSONUtil.getString(resultJson, "name"));
						homebg.setShare_image_url(JSONUtil.getString(resultJson, "share_image_url"));
						homebg.setThum_image_url(JSONUtil.getString(resultJson, "thum_image_url"));
						
						dataList.add(homebg);
					}
				}catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return dataList;
			}
		});
	}

	/**
	 * 重置用户中心背景图片
	 * @param bgImageId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean resetUserHomeBgImage(long bgImageId) throws ErrorMsgException {
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The id is inserted with String.format, so SET_HOMEBG must contain one placeholder that
		// accepts a long, such as %d.
		request.setAction(String.format(TangYuanAPI.SET_HOMEBG, bgImageId));
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 解锁UserHome背景
	 * @param bgImageId  背景ID
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean unlockUserHomeBgImage(long bgImageId) throws ErrorMsgException{
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Same pattern as resetUserHomeBgImage, using the UNLOCK_HOMEBG format string.
		request.setAction(String.format(TangYuanAPI.UNLOCK_HOMEBG, bgImageId));
		request.setHttpMethod(HttpRequestMethod.POST);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * 注销
	 * @return 注销是否成功
	 * @throws ErrorMsgException 操作中的异常
	 */
	public boolean logout() throws ErrorMsgException{
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.ACCOUNT_LOGOUT);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		// Only the server is notified; this method does not clear the locally stored account.
		return isServerResponseOK(request);
	}
	
	/**
	 * 服务器给的版本号
	 * @return
	 * @throws ErrorMsgException
	 */
	public Version doAppVersionCode() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.APP_VERSION);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Version>() {
			@Override
			public Version parseJson(JSONObject data) throws ErrorMsgException {
				Version version = new Version();
				try {
					// The server's version number, description file and package fields are copied
					// as given; comparing with the installed version is left to the caller.
					version.setVersionCode(JSONUtil.getInt(data, "code"));
					version.setDescFile(JSONUtil.getString(data, "desc_file"));
					version.setPackageUrl(JSONUtil.getString(data, "package"));
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return version;
			}
		});
	}

	/**
	 * 读取版本说明
	 * @param url
	 * @return
	 * @throws ErrorMsgException
	 */
	public String doReadAppVersionDesc(String url) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		
		// The caller's url is used as the action unchanged, and getString returns the response as
		// text without JSON parsing.
		requestWrapper.setAction(url);
		
		return getString(requestWrapper);
	}
	
	/**
	 * 获取个人中心轮播图
	 * @return 轮播图列表
	 * @throws ErrorMsgException
	 */
    public List<Carousel> getUserCenterCarousel() throws ErrorMsgException{
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	
    	requestWrapper.setAction(TangYuanAPI.USERCENTER_CAROUSEL_LIST);
    	
    	return simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<Carousel>>() {
			@Override
			public List<Carousel> parseJson(JSONObject data) throws ErrorMsgException {
				List<Carousel> result = new ArrayList<Carousel>();
				// A missing or null usercenter_carousel yields an empty list, whereas
				// getUserHomeBgImages throws when its array is missing.
				if (!data.isNull("usercenter_carousel")) {
					try {
							JSONArray usercenterCarouselArr = data.getJSONArray("usercenter_carousel");
							if (usercenterCarouselArr!=null) {
								// Each element becomes a Carousel with its text, image and target
								// strings; a non-object element throws and aborts the whole list.
								for (int i = 0; i < usercenterCarouselArr.length(); i++) {
									JSONObject usercenterCarouselArrJSONObject = usercenterCarouselArr.getJSONObject(i);  
									Carousel carousel = new Carousel();
									carousel.setText(JSONUtil.getString(usercenterCarouselArrJSONObject, "text"));
									carousel.setImage(JSONUtil.getString(usercenterCarouselArrJSONObject, "image"));
									carousel.setTarget(JSONUtil.getString(usercenterCarouselArrJSONObject, "target"));
									result.add(carousel);
								}
							}
					} catch (JSONException e) {
						e.printStackTrace();
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				} 
				return result;
			}
		});
    }
}
