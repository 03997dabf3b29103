/*
 * Converts account JSON into objects and back. parseToken reads a code/data envelope and writes
 * the two account bindings it contains into shared preferences, or an empty string for each one
 * that is absent. parseJson fills an Account from the same envelope shape. saveLocalAccount writes
 * an Account back into that shape, so parseJson with isParseLocal true can restore it, notice
 * counters included. In every method, code 0 means success and the payload sits under data.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters inherited from BaseJsonHandle turn a missing or null field into "", 0 or false,
 * which parseToken relies on.
 */
public class AccountJsonHandle extends BaseJsonHandle {
	
	//将微博和QQ的授权信息存入SharedPreferences中
	public static void parseToken(String Jstr, TangYuanSharedPrefUtils sharedPrefUtil) throws ErrorMsgException {
		// A non-zero code leaves both preference entries untouched. With code 0, each of
		// "weibo_v1" and "qq_v1" is either overwritten with the serialized binding or set to "",
		// so an old binding is not kept after a successful response.
		JSONObject obj = null;
		try {
			obj = new JSONObject(Jstr);
			int dataStatus = BaseJsonHandle.getInt(obj, "code");
			// 成功
			if (dataStatus == 0) {
				JSONObject data = obj.getJSONObject("data");
				if (data != null) {
					//微博
					if (!data.isNull("weibo")) {
						JSONObject weibo = data.getJSONObject("weibo");
						OAuth2BindData weiboData = new OAuth2BindData();
						weiboData.setAccessToken(BaseJsonHandle.getString(weibo, "access_token"));
						weiboData.setExpiresIn(BaseJsonHandle.getString(weibo, "expires_in"));
						weiboData.setUid(BaseJsonHandle.getString(weibo, "uid"));
						// Stores OAuth2BindData.toString(); code that reads this entry back has to
						// accept that text form.
						sharedPrefUtil.putString(
								"weibo_v1", weiboData.toString());
					} else {
						sharedPrefUtil.putString(
								"weibo_v1", "");
					}

					// qq空间
					if (!data.isNull("qq")) {
						JSONObject qq = data.getJSONObject("qq");
						OAuth2BindData qqData = new OAuth2BindData();
						qqData.setAccessToken(BaseJsonHandle.getString(qq, "access_token"));
						qqData.setExpiresIn(BaseJsonHandle.getString(qq, "expires_in"));
						// For this binding the uid slot takes the "openid" field, not "uid" as in
						// the binding above.
						qqData.setUid(BaseJsonHandle.getString(qq, "openid"));
						sharedPrefUtil.putString(
								"qq_v1", qqData.toString());
					} else {
						sharedPrefUtil.putString(
								"qq_v1", "");
					}
				}
			}
		} catch (JSONException e) {
			// Malformed text, a missing data object or a non-numeric code all end here. Preference
			// entries written before the failure stay written.
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}	
	}
	
	/**
	 * Server responses go through here with isParseLocal false, so the notice counters on account
	 * keep their current values.
	 */
	public static Account parseJson(String jsonAccount, Account account) {
		return parseJson(jsonAccount, account, false);
	}
		
	/**
	 * Mutates and returns the given account, or a new one if it is null. Null or empty input and a
	 * non-zero code leave it unchanged. A failure partway through leaves the fields set before it
	 * in place, and the exception is printed and swallowed.
	 */
	public static Account parseJson(String jsonAccount, Account account, boolean isParseLocal) {
		if (account == null) {
			account = new Account();
		}
		try {
			if (jsonAccount != null && jsonAccount.length() > 0) {
				JSONObject obj = new JSONObject(jsonAccount);
				int dataStatus = JSONUtil.getInt(obj, "code");
				// 成功
				if (dataStatus == 0) {
					JSONObject data = obj.getJSONObject("data");
					account.setId(JSONUtil.getLong(data, "id"));
					account.setNickName(JSONUtil.getString(data, "nickname"));
					// weiboname and qqname are taken only when the account has no such name yet,
					// so a name already on the account wins over the one in the JSON.
					if(account.getWeiboName() == null || account.getWeiboName().length() == 0){
					    account.setWeiboName(JSONUtil.getString(data, "weiboname"));
					}
					if(account.getQqName() == null || account.getQqName().length() == 0){
					    account.setQqName(JSONUtil.getString(data, "qqname"));
					}
					account.setGender(TagUser.Gender.fromInt(JSONUtil.getInt(data, "gender")));
					account.setAvatar(JSONUtil.getString(data, "avatar_url"));
					account.setBirthday(JSONUtil.getString(data, "birthday"));
					account.setStatus(JSONUtil.getInt(data, "status"));
					account.setFunsCount(JSONUtil.getInt(data, "funs_count"));
					account.setBooks_count(JSONUtil.getInt(data, "books_count"));
					account.setFollowsCount(JSONUtil.getInt(data, "follows_count"));
					account.setVerifyInfo(JSONUtil.getString(data, "verify_info"));
					account.setStatusInfo(JSONUtil.getString(data, "status_info"));
					account.setHomebg(JSONUtil.getString(data, "homebg"));
					account.setIs_good_commentator(JSONUtil.getBoolean(data, "is_good_commentator"));
					account.setDisable_recommended(JSONUtil.getBoolean(data, "disable_recommended"));
					// These counters exist only in the form written by saveLocalAccount, which is
					// why they are read only when isParseLocal is true.
					if(isParseLocal){
						account.setFeedRemindCount(JSONUtil.getInt(data, "feedremindcount"));
						account.setFeedFriendCount(JSONUtil.getInt(data, "feedfriendcount"));
						account.setFeedFunsCount(JSONUtil.getInt(data, "feedfunscount"));
						account.setFeedBack(JSONUtil.getInt(data, "feedback"));
						account.setFeedSystemRemindCount(JSONUtil.getInt(data, "feedsystemremindcount"));
						account.setFeedPumpkinRemindCount(JSONUtil.getInt(data, "feedpumpkinremindcount"));
						account.setFriendstatuscount(JSONUtil.getInt(data, "friendstatusremind"));
					}
					account.setMsgCount(JSONUtil.getInt(data, "messages_count"));
					// 额外信息
					if (!data.isNull("ext_info")) {
						JSONObject extInfo = data.getJSONObject("ext_info");
						account.setRealName(JSONUtil.getString(extInfo, "name"));
						account.setEmail(JSONUtil.getString(extInfo, "email"));
						account.setTelphone(JSONUtil.getString(extInfo, "phone"));
						account.setQqnumber(JSONUtil.getString(extInfo, "qq"));
						account.setAddress(JSONUtil.getString(extInfo, "address"));

						if (!extInfo.isNull("association_info")) {
							JSONObject associationInfo = extInfo
									.getJSONObject("association_info");
							account.setQrcodeUrl(JSONUtil.getString(associationInfo, "qrcode_url"));
							account.setMemberCount(JSONUtil.getLong(associationInfo, 
									"member_count"));
							account.setName(JSONUtil.getString(associationInfo, "name"));
							account.setManager(JSONUtil.getBoolean(associationInfo,
									"is_manager"));
						}
					}
					
					// bind is optional too; its "main" entry is copied as a string next to the
					// three bindings.
					if(!data.isNull("bind")){
						JSONObject bind = data.getJSONObject("bind");
						account.setQq(JSONUtil.getString(bind, "qq"));
						account.setPhone(JSONUtil.getString(bind, "phone"));
						account.setWeibo(JSONUtil.getString(bind, "weibo"));
						account.setMain(JSONUtil.getString(bind, "main"));
					}
				}
			}
		} catch (Exception e) {
			// Every exception is caught here, including JSONException from a missing data object,
			// so this method never throws.
			e.printStackTrace();
		}
		return account;
	}

	/**
	 * Writes code 0 so that parseJson treats the text as a success. ext_info, association_info and
	 * bind are always written, even when all of their values are empty.
	 */
	public static String saveLocalAccount(Account account) {
		JSONObject obj;
		String jsonAccount;
		try {
			obj = new JSONObject();
			obj.put("code", 0);
			JSONObject data = new JSONObject();
			data.put("id", account.getId());
			data.put("nickname", account.getNickName());
			// org.json's put removes a key whose value is null, so null fields are left out of the
			// stored text rather than written as null.
			data.put("weiboname", account.getWeiboName());
			data.put("qqname", account.getQqName());
			data.put("birthday", account.getBirthday());
			data.put("avatar_url", account.getAvatar());
			data.put("gender", account.getGender());
			data.put("status", account.getStatus());
			data.put("funs_count", account.getFunsCount());
			data.put("follows_count", account.getFollowsCount());
			data.put("verify_info", account.getVerifyInfo());
			data.put("status_info", account.getStatusInfo());
			data.put("homebg", account.getHomebg());
			data.put("books_count", account.getBooks_count());
			data.put("feedremindcount", account.getFeedRemindCount());
			data.put("feedfriendcount", account.getFeedFriendCount());
			data.put("feedfunscount", account.getFeedFunsCount());
			data.put("feedback", account.getFeedBack());
			data.put("feedsystemremindcount", account.getFeedSystemRemindCount());
			data.put("feedpumpkinremindcount", account.getFeedPumpkinRemindCount());
			data.put("messages_count", account.getMsgCount());
			data.put("is_good_commentator", account.isIs_good_commentator());
			data.put("disable_recommended", account.isDisable_recommended());
			data.put("friendstatusremind", account.getFriendstatuscount());
			
			
			JSONObject extInfo = new JSONObject();
			extInfo.put("name", account.getRealName());
			extInfo.put("email", account.getEmail());
			extInfo.put("phone", account.getTelphone());
			extInfo.put("qq", account.getQqnumber());
			extInfo.put("address", account.getAddress());

			JSONObject associationInfo = new JSONObject();
			associationInfo.put("qrcode_url", account.getQrcodeUrl());
			associationInfo.put("member_count", account.getMemberCount());
			associationInfo.put("name", account.getName());
			associationInfo.put("is_manager", account.isManager());

			extInfo.put("association_info", associationInfo);
			JSONObject bind = new JSONObject();
			bind.put("qq", account.getQq());
			bind.put("weibo", account.getWeibo());
			bind.put("phone", account.getPhone());
			bind.put("main", account.getMain());
			data.put("ext_info", extInfo);
			data.put("bind", bind);
			obj.put("data", data);
			jsonAccount = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the caller gets "" instead of an exception; parseJson treats an empty
			// string as nothing to parse and returns the account unchanged.
			jsonAccount = "";
		}
		return jsonAccount;
	}
	
}
