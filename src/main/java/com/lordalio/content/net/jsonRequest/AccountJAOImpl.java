/*
 * Wraps the reader app's account server calls: profile refresh, registration, profile and status
 * edits, association listing and joining, QQ and Weibo login, bind and unbind, home backgrounds,
 * avatar upload and version checks. Each public method builds a ServerRequestWrapper with an
 * action, optional params, HTTP method and cookie mode. It then passes the wrapper to an inherited
 * request helper together with an anonymous parser. A parser does one of three things: fills a
 * list or object captured from the method, stores an Account through saveAccount in the preference
 * helper held by this instance, or sets a boolean field that the method returns afterwards. Those
 * flags are instance fields shared across calls. Only getMembers, sethomebg and unlockhomebg clear
 * theirs before each request.
 */
package com.lordalio.content.net.jsonRequest;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.CookieHandleType;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.Association;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.AccountJsonHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the preference helper given at construction and the flag fields written by the parse
 * callbacks and read back as return values.
 */
public class AccountJAOImpl extends NetworkBaseJAO{
	private static final String ACCOUNTINFO = "http://i.reader.example/user/info.json";
	private static final String REGISTER = "http://i.reader.example/user/regist.json";
	private static final String UPDATE_ACCOUNT = "http://i.reader.example/user/update/info.json";
	private static final String UPDATE_STATUSINFO = "http://i.reader.example/user/update/status.json";
	/**
	 * Set true by the parser in update(String) and returned from it; no method sets it back to
	 * false.
	 */
	private boolean flagUpdateNickName;
	/**
	 * Written only by saveAccount, under the key account_v1.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil;
	private static final String MEMBERS= "http://i.reader.example/user/association/members.json";
	private static final String ASSOCIATION= "http://i.reader.example/config/association/list.json";
	/**
	 * String.format fills %1$s with the association id, e.g. 7 gives the path segment
	 * association/7.json.
	 */
	private static final String SET_ASSOCIATION= "http://i.reader.example/user/set/association/%1$s.json";
	/**
	 * isUpdate and updateStatusInfo are set false only here in the constructor; their parsers only
	 * ever set them true.
	 */
	private boolean isUpdate ;
	private boolean updateStatusInfo ;
	/**
	 * Written by the setAssociation parser: true on code 0, false on any other code.
	 */
	boolean isOk =false;
	OAuth2BindData bind=null;
	/**
	 * Cleared at the start of each getMembers call and then set from the response's has_more
	 * value.
	 */
	private boolean has_more =false;
	boolean isLogin=false;
	boolean isBind=false;
	/**
	 * Shared by sethomebg and unlockhomebg, each of which clears it before sending.
	 */
	boolean isSuccess =false;
	/**
	 * Set true by the updateAvatar parser and returned from it.
	 */
	boolean load_ok;

	public AccountJAOImpl(TangYuanSharedPrefUtils sharePrefer){
		this.isUpdate = false;
		this.updateStatusInfo = false;
		this.sharedPrefUtil = sharePrefer;
	}
	
	/**
	 * Fetches the account info with the session cookie attached, stores the parsed account and
	 * broadcasts message 4098. The caller gets the account as AccountManager reads it after the
	 * request, not the parsed object itself.
	 */
	public Account refresh() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ACCOUNTINFO);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);	
		super.complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// Unlike register and the full update, which pass null, the locally stored account
				// is handed to AccountJsonHandle.parseJson along with the response text.
				Account a = AccountManager.getInstance().readAccount();
				a = AccountJsonHandle.parseJson(jsonObject.toString(),a);
				saveAccount(a);
				MessageManager.getInstance().broadcast(4098);
			}
		});
		return AccountManager.getInstance().readAccount();
	}

	/**
	 * Gender goes as its decimal text and the focus flag as "1" or "0", e.g. gender 2 with isFcous
	 * true sends gender=2 and focus=1. No HTTP method or cookie mode is set, so the wrapper's
	 * defaults apply.
	 */
	public Account register(final String nickname,final String birthday,final int gender,final boolean isFcous)
			throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("birthday", birthday);
		params.put("gender", gender +"");
		params.put("focus", isFcous?"1":"0");
		
		final ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(REGISTER);
		requestWrapper.setParams(params);
		
		super.complexJsonReuqest(requestWrapper,new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// The account is built from the response alone, with null as the second argument,
				// then stored and broadcast with the same message as refresh.
				Account a = AccountJsonHandle.parseJson(jsonObject.toString(), null);
				saveAccount(a);
				MessageManager.getInstance().broadcast(4098);
			}
		} );
		
		return AccountManager.getInstance().readAccount();
	}
	
	public Account update(final boolean isAuth,final String bgid, final String nickname, final int gender,
			final String birthday, final String name, final String email, final String phone, 
			final String qq, final String address, final String statusinfo) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// With isAuth true the nickname key is left out of the params entirely; every other field
		// below is put in whatever its value.
		if(!isAuth){
			params.put("nickname", nickname);
		}
		params.put("gender", String.valueOf(gender));
		params.put("birthday", birthday); 
		// The status text goes under the key status, the same key updateStatusInfo sends to its
		// own endpoint.
		params.put("status", statusinfo);
		params.put("name", name);
		params.put("email", email);
		params.put("phone", phone);
		params.put("qq", qq);
		params.put("address", address);

		final ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(UPDATE_ACCOUNT);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);

		super.complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// The response replaces the stored account; unlike refresh and register, no
				// broadcast follows the save.
				Account readAccount = AccountJsonHandle.parseJson(jsonObject
						.toString(), null);
				saveAccount(readAccount);
			}
		});
		return AccountManager.getInstance().readAccount();
	}
	
	/**
	 * Sends only the nickname to the full-update endpoint. Any response that reaches the parser
	 * counts as success.
	 */
	public boolean update(final String nickName) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		final ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(UPDATE_ACCOUNT);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				 flagUpdateNickName=true;
			}
		});
		return flagUpdateNickName;
	}
	
	/**
	 * Returns nothing. Failure surfaces as an ErrorMsgException carrying the server's msg when
	 * code is non-zero, or a format-error message when code or msg can't be read.
	 */
	public void updateQQ(String  qq) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qq", qq);
		final ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(UPDATE_ACCOUNT);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					// Only a code of 0 passes, e.g. code 3 with msg "x" throws
					// ErrorMsgException("x").
					int dataStatus = JSONUtil.getInt(jsonObject, "code");
					if (dataStatus != 0) {
						throw new ErrorMsgException(JSONUtil.getString(jsonObject, "msg"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误!");
				}
			}
		});
	}
	
	public boolean update(final String nickName,final String gender) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		// gender is already a String, so appending "" changes nothing except that a null becomes
		// the text "null".
		params.put("gender", gender+"");
		final ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(UPDATE_ACCOUNT);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// Sets the flag read by the return below; because only the constructor sets it
				// false, a later call on the same instance also returns true.
				isUpdate = true;
			}
		});
		return isUpdate;
	}
	
	/**
	 * Posts the status text to its own status endpoint, not to the one used by the other update
	 * methods. The result is a flag that, like isUpdate, is only set false at construction.
	 */
	public boolean updateStatusInfo(final String statusInfo) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", statusInfo);
		final ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(UPDATE_STATUSINFO);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
						updateStatusInfo = true;
					}
			});
		return updateStatusInfo;
	}
	
	//获取全部社团
	public ArrayList<Association> getAllAssociation() throws ErrorMsgException {
		// Sends an empty parameter map. Each element of the data array becomes an Association
		// holding only its id and name, appended in response order.
		final ArrayList<Association> datas = new ArrayList<Association>();
		HashMap<String, String> paras = new HashMap<String, String>();
		final ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ASSOCIATION);
		requestWrapper.setParams(paras);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONArray dataJson = jsonObject.getJSONArray("data");
					// A missing or non-array data field makes getJSONArray throw JSONException,
					// which the catch below turns into the format-error message.
					if (dataJson != null) {
						for (int i = 0; i < dataJson.length(); i++) {
							JSONObject result = dataJson.getJSONObject(i);
							Association association = new Association();
							association.setId(JSONUtil.getInt(result, "id"));
							association.setName(JSONUtil.getString(result, "name"));
							datas.add(association);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return datas;
	}
	
	/**
	 * Returns isOk, which is true only when the response code is 0. A non-zero code sets it false
	 * and throws with the server's msg, so a false return is never reached through that path.
	 */
	public boolean setAssociation(final long  associationId) throws ErrorMsgException {
		final ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(SET_ASSOCIATION,associationId));
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		
		
		super.complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int dataStatus = JSONUtil.getInt(jsonObject, "code");
					if (dataStatus != 0) {
						isOk = false;
						throw new ErrorMsgException(JSONUtil.getString(jsonObject, "msg"));
					}else{
						isOk =true;
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误!");
				}
			}
		});
		return isOk;
	}

	/**
	 * Serializes the account with AccountJsonHandle.saveLocalAccount under key account_v1. A null
	 * account writes an empty string under that key rather than removing it.
	 */
	public void saveAccount(Account a) {
		if (a != null) {
			sharedPrefUtil.putString("account_v1",
					AccountJsonHandle.saveLocalAccount(a));
		} else {
			sharedPrefUtil.putString("account_v1", "");
		}
	}
	
	
	
	/**
	 * Asks the server for the session's third-party tokens and stores each provider that is
	 * present through ShareClient: the qq entry under "qq", the weibo entry under "sina". A
	 * response with neither stores nothing.
	 */
	public OAuth2BindData getAccessToken() throws ErrorMsgException{		
		 ServerRequestWrapper req =new  ServerRequestWrapper();
		 req.setAction(TangYuanAPI.TOKEN);
		 req.setCookieHandleType(CookieHandleType.ATTACH);
		 req.setHttpMethod(HttpRequestMethod.GET);
		 
		 super.complexJsonReuqest(req,  new CustomJsonParse() {			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				
             
             try {
            	 // isNull is true both for a missing key and for a JSON null, so either case skips
            	 // all saving.
            	 if (!jsonObject.isNull("data") ){
            		 
            		 JSONObject data=jsonObject.getJSONObject("data");
            		 
            		 if (!data.isNull("qq") ){
            			 JSONObject qd=data.getJSONObject("qq");			    		  
            			Bundle bundle = new Bundle();
             		    // The qq bundle uses the keys accessToken, expires and openid, while the
             		    // weibo bundle below uses access_token, expires_in and uid.
             		    bundle.putString("accessToken", qd.getString("access_token"));
             		    bundle.putString("expires", qd.getString("expires_in"));
             		    bundle.putString("openid", qd.getString("openid"));
             		    ShareClient.getInstance().saveBindData("qq",TangYuanSharedPrefUtils.getInstance(),bundle);		
            		 }
            			 
            		 if (!data.isNull("weibo") ){
            			 
            			 JSONObject wd=data.getJSONObject("weibo");
            			 Bundle bundle = new Bundle();
                		 bundle.putString("access_token", wd.getString("access_token"));
                		 bundle.putString("expires_in", wd.getString("expires_in"));
                		 bundle.putString("uid", wd.getString("uid"));
                		 ShareClient.getInstance().saveBindData("sina",TangYuanSharedPrefUtils.getInstance(),bundle);
            		 }
            		         		
            	 }    						

             } catch (Exception e) {
            	 // Any exception in the block, including a missing access_token or expires_in
            	 // string, ends up here as the single parse-failed message.
            	 throw new ErrorMsgException("数据解析失败");
             }		            				
			}
		});
		 return bind ;
	}
	
	
	
	
	
	
	//使用属性保存加载结果
	public boolean getMembers(final int offset, final int count, final ArrayList<User> datas) throws ErrorMsgException {
		final ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// Cleared before sending so that a response lacking has_more reports false.
		has_more = false;
		requestWrapper.setAction(MEMBERS);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		HashMap<String, String> paras = new HashMap<String, String>();
		// A negative offset or count leaves that key out, while zero is still sent. For example,
		// offset -1 with count 20 sends only count=20.
		if(offset>=0 ){
			paras.put("offset", String.valueOf(offset));
		}
		if(count >=0){
			paras.put("count", String.valueOf(count));
		}
		requestWrapper.setParams(paras);
		super.complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					if(!dataJson.isNull("has_more")){
						has_more= dataJson.getBoolean("has_more");
					}
					// A missing members array throws JSONException and becomes the format error.
					// Each member is parsed by UserJsonHandle, given its join_time and appended to
					// the caller's list, which is not cleared first.
					JSONArray members = dataJson.getJSONArray("members");
					int size = 0;
					if(members==null){
						size=0;
					}else{
						size=members.length();
					}
					for (int i = 0; i < size; i++) {
						JSONObject item = members.getJSONObject(i);
						MemberUser user = UserJsonHandle.parseMemberUser(item);
						user.setJoinTime(JSONUtil.getLong(item, "join_time"));
						datas.add(user);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return has_more;
	}
	
	
	/**
	 * Reads the locally stored bind data for loginType and returns false with no request when
	 * there is none. qq sends openid, and any other loginType is treated as Weibo and sends uid.
	 */
	public boolean  login(final String loginType,String appVersion,String uniqueId,final boolean isBind)  throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();	
		OAuth2BindData bindData = ShareClient.getInstance().readBind(loginType, TangYuanSharedPrefUtils.getInstance());		
		if(bindData == null){
			return false;
		}			
		
		if("qq".equals(loginType)){
			 params.put("access_token", bindData.getAccessToken());
			 params.put("expires_in", bindData.getExpiresIn());
			 params.put("openid", bindData.getUid());
			 params.put("app_version", appVersion);
			 params.put("unique_id", uniqueId);		
		}else{
			 params.put("access_token", bindData.getAccessToken());
			 params.put("expires_in", bindData.getExpiresIn());
			 params.put("uid", bindData.getUid()+"");
			 params.put("app_version", appVersion);
			 params.put("unique_id", uniqueId);
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Picks one of four endpoints, e.g. loginType "qq" with isBind true gives BIND_QQ, and any
		// other type with isBind false gives LOGIN_WEIBO.
		request.setAction("qq".equals(loginType)? ( (isBind) ? TangYuanAPI.BIND_QQ:  TangYuanAPI.LOGIN_QQ) :  ((isBind) ? TangYuanAPI.BIND_WEIBO:TangYuanAPI.LOGIN_WEIBO));
		
		request.setHttpMethod(HttpRequestMethod.POST);
		// Binding uses CookieHandleType.ATTACH like the other session calls, while a plain login
		// uses SAVE.
		if(isBind){
			request.setCookieHandleType(CookieHandleType.ATTACH);
		}else{
			request.setCookieHandleType(CookieHandleType.SAVE);
		}
		
		request.setParams(params);
		
		super.complexJsonReuqest(request, new CustomJsonParse() {			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
			  // Set before any parsing, so login reports success even when the JSON steps below
			  // fail.
			  isLogin= true;
			  Account act= AccountManager.getInstance().readAccount();
			  // The bind data is read again; if it is gone, getAccessToken runs a nested request
			  // that fetches the tokens and stores them.
			  OAuth2BindData bindData = ShareClient.getInstance().readBind(loginType, TangYuanSharedPrefUtils.getInstance());
			  if(bindData == null){
					getAccessToken();
			  }	
			  
			  if(!jsonObject.isNull("data")){				   
					// A JSON error in this block is caught and ignored; the account is then not
					// saved, but isLogin stays true.
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						if(!data.isNull("weibo")){
							// The weibo value is read as a string and passed to getWeiboName,
							// while for qq only its presence matters. Both names go onto the
							// account read at the start of the callback, which is then saved.
							String wb_uid = data.getString("weibo");
							String n= ShareClient.getInstance().getWeiboName(wb_uid);     
							act.setWeiboName(n);						
						}
						if(!data.isNull("qq")){
							String n= ShareClient.getInstance().getQQName();	
							act.setQqName(n);						
						}
						AccountManager.getInstance().saveAccount(act);
					} catch (JSONException e) {
					}			
			  }
			   				
			}
		});
		
		
		return isLogin;
	}
	
	/**
	 * A loginType of "qq" calls the QQ unbind endpoint and anything else calls the Weibo one.
	 * Success is reported through the isBind field despite its name.
	 */
	public boolean  unbind(String loginType)  throws ErrorMsgException  {

		ServerRequestWrapper request = new ServerRequestWrapper();
		
		request.setAction("qq".equals(loginType)? TangYuanAPI.UNBIND_QQ: TangYuanAPI.UNBIND_WEIBO );
		request.setHttpMethod(HttpRequestMethod.GET);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				isBind= true;
			}
		});
		return isBind;
		
	}
	
	/**
	 * Shares the isBind flag with unbind. On a parsed response it also asks AccountManager to
	 * refresh, so the stored account is reloaded inside the callback.
	 */
	public boolean unbindPhone()  throws ErrorMsgException  {

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.UNBIND_PHONE);
		request.setHttpMethod(HttpRequestMethod.GET);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		super.complexJsonReuqest(request, new CustomJsonParse() {			
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				isBind= true;
				
				AccountManager.getInstance().refresh();
				
			}
		});
		return isBind;
		
	}
	
	
	public ArrayList<HomeBg> homebg ()  throws ErrorMsgException  {
		
		// Each element of data.homebg_list becomes a HomeBg with six fields. A missing data object
		// or list throws JSONException and becomes the format error.
		final ArrayList<HomeBg> dataList= new ArrayList<HomeBg>();
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(TangYuanAPI.HOMEBG_LIST);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		
		super.complexJsonReuqest(request, new CustomJsonParse() {			
           @Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					
					JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("homebg_list");
						
					int size = 0;
					if(dataArray == null){
						size = 0;
					}else{
						size = dataArray.length();
					}
					for (int i = 0; i < size; i++) {
						JSONObject resultJson = dataArray.getJSONObject(i);
						HomeBg homebg = new HomeBg();
						homebg.setId(JSONUtil.getInt(resultJson, "id"));
						homebg.setImage_url(JSONUtil.getString(resultJson, "image_url"));
						// locked is read as a boolean through JSONUtil, the rest as int or string.
						homebg.setLocked(JSONUtil.getBoolean(resultJson, "locked"));
						homebg.setName(JSONUtil.getString(resultJson, "name"));
						homebg.setShare_image_url(JSONUtil.getString(resultJson, "share_image_url"));
						homebg.setThum_image_url(JSONUtil.getString(resultJson, "thum_image_url"));						
						dataList.add(homebg);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return dataList;
	}
	
	
	
	
	 
	/**
	 * The background id is formatted into TangYuanAPI.SETHOMEBG and posted. isSuccess is cleared
	 * first, so only a response that reaches the parser returns true.
	 */
	public boolean sethomebg(long homgbgid)  throws ErrorMsgException {
		isSuccess =false;
		
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.SETHOMEBG,homgbgid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		super.complexJsonReuqest(request, new CustomJsonParse() {			
	           @Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					isSuccess= true;
	           }
		});
		
		
		return isSuccess;
	}
	     
	/**
	 * Same flow as sethomebg against TangYuanAPI.UNLOCKHOMEBG, reusing the shared isSuccess flag.
	 */
	public boolean unlockhomebg(long homgbgid)  throws ErrorMsgException {
		isSuccess =false;
		
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.UNLOCKHOMEBG,homgbgid));
		request.setCookieHandleType(CookieHandleType.ATTACH);
		request.setHttpMethod(HttpRequestMethod.POST);
		
		super.complexJsonReuqest(request, new CustomJsonParse() {			
	           @Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
	        	   isSuccess= true;
	           }
		});
		
		
		return isSuccess;
	}
	
	
	
    
	/**
	 * Uploads the file at path as the form field "avatar" through uploadJsonReuqest. load_ok is
	 * not cleared here, so a true from an earlier upload on this instance carries over.
	 */
	public boolean updateAvatar(String path)  throws ErrorMsgException {
			
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(TangYuanAPI.UPLOADAVATAR);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		
		super.uploadJsonReuqest(request, "avatar", new File(path), new CustomJsonParse() {			
	           @Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
	        	   
	        	   load_ok = true;
	           }
		});
		
		
		return load_ok;
		
	}
	
	/**
	 * 判断是否有新版本
	 */
	public Version doAppVersionCode() throws ErrorMsgException {
		// Uses simpleJsonRequest, whose return value comes straight from the parser rather than
		// from a field.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.APP_VERSION);
		request.setCookieHandleType(CookieHandleType.ATTACH);
		return super.simpleJsonRequest(request, new SimpleJsonParse<Version>() {
			@Override
			public Version parseJson(JSONObject data) throws ErrorMsgException {
				Version v = new Version();
				// A JSONException is swallowed, so a partly filled Version is still returned. For
				// example, if package can't be read, the code and desc_file already set remain.
				try {
					v.setVersionCode(JSONUtil.getInt(data, "code"));
					v.setDescFile(JSONUtil.getString(data, "desc_file"));
					v.setPackageUrl(JSONUtil.getString(data, "package"));
					
				} catch (JSONException e) {
				}
				return v;
			}
		});
	}
	
	/**
	 * Requests any URL given, such as the desc_file value from doAppVersionCode, and returns the
	 * inherited getString result for it.
	 */
	public String doReadAppVersionDesc(String url) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(url);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		return super.getString(requestWrapper);
	}

}
