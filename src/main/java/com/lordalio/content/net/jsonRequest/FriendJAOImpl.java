/*
 * Wraps the server's friend and follow endpoints. Each method builds a ServerRequestWrapper with
 * the session cookie attached, formats any user id into the action path, and hands the request to
 * a base-class helper along with an anonymous parser. Single-value calls use simpleJsonRequest and
 * return the parser's result directly. The others use complexJsonReuqest and pass results out
 * through the instance fields fstr, followStr and has_more, or by appending to a list the caller
 * supplies. Follow and unfollow also adjust the follow count of the stored account.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.FriendJsonHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendJAOImpl extends NetworkBaseJAO {
	
	/**
	 * Holds the raw response text of friendinfo. It is an instance field because an anonymous
	 * parser cannot assign a local variable of the enclosing method.
	 */
	String fstr = null;
	String followStr = null;
	/**
	 * Shared by every paged list method. Each one clears it before its request, so the call
	 * returns false unless its parser sets it.
	 */
	boolean has_more = false;
	
	/**
	 * 其他用户信息（基本信息）
	 */
	public BasicUser getfriendinfo(final String id) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIENDINFO, id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// Returns whatever UserJsonHandle.parseBasicUser builds from the object passed to the
		// parser, with null as the second argument.
		return simpleJsonRequest(request, new SimpleJsonParse<BasicUser>() {
			@Override
			public BasicUser parseJson(JSONObject data) throws ErrorMsgException {
				return UserJsonHandle.parseBasicUser(data, null);
			}
		});
	}
	
	/**
	 * Uses the same action as getfriendinfo, but returns the whole response JSON as text instead
	 * of a parsed user.
	 */
	public String friendinfo(final String id) 
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIENDINFO, id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				
				fstr = jsonObject.toString();
			}
		});
		// The result is whatever fstr holds once complexJsonReuqest returns.
		return fstr;
	}
	
	/**
	 * 关注其他用户
	 * @param id
	 */
	public String dofollow(String id) throws ErrorMsgException {
		// Cleared first, so if the parser does not run the return value is null rather than text
		// from an earlier follow or unfollow.
		this.followStr = null;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.DOFOLLOW, id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				boolean isOK = FriendJsonHandle.parsedoFollow(jsonObject);
				// Count bookkeeping happens only when parsedoFollow reports success and an account
				// is stored. For example, a saved followsCount of 10 becomes 11, is written back,
				// and listeners receive message 4102.
				if (isOK) {
					// update current account's followsCount
					Account account = AccountManager.getInstance().readAccount();
					if (account != null) {
						account.setFollowsCount(account.getFollowsCount() + 1);
						AccountManager.getInstance().saveAccount(account);
						MessageManager.getInstance().broadcast(4102);
					}
				}
				// Set whether or not the follow succeeded, so callers get the response text in
				// both cases.
				followStr = jsonObject.toString();
			}
		});
		return this.followStr;
	}
	
	/**
	 * 批量关注
	 * @param ids 用逗号分割
	 */
	public void doFollows(String ids) throws ErrorMsgException {
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.DOFOLLOWS);
		req.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// POST with a form parameter, unlike the single follow, which puts the id in the path.
		req.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// ids must be non-null, because Hashtable.put throws NullPointerException for a null
		// value.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("user_ids", ids);
		req.setParams(params);
		// The parser ignores the response body, and the stored follow count is not adjusted here.
		complexJsonReuqest(req, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {

			}
		});
	}

	/**
	 * 取消关注其他用户
	 * @param id
	 */
	public String doUnFollow(String id) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.DOUNFOLLOW, id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				boolean isOK = FriendJsonHandle.parsedoFollow(jsonObject);
				// Mirror of dofollow: on success the stored followsCount drops by one (for example
				// 11 to 10) and 4102 is broadcast.
				if (isOK) {
					// update current account's followsCount
					Account account = AccountManager.getInstance().readAccount();
					if (account != null) {
						account.setFollowsCount(account.getFollowsCount() - 1);
						AccountManager.getInstance().saveAccount(account);
						MessageManager.getInstance().broadcast(4102);
					}
				}
				followStr = jsonObject.toString();
			}
		});
		return this.followStr;
	}

	/**
	 * 好友推荐列表
	 * @param offset
	 * @param count
	 */
	public boolean recommendlist(Integer offset, Integer count, final List<User> users) throws ErrorMsgException {
		has_more = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		HashMap<String, String> params = new HashMap<String, String>();
		// offset and count are unboxed here, so both must be non-null. A negative value leaves
		// that parameter out; for example, offset 20 with count -1 sends only offset=20.
		if (offset >= 0) {
			params.put("offset",String.valueOf(offset));
		}
		if (count >= 0) {
			params.put("count", String.valueOf(count));
		}
		request.setParams(params);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setAction(TangYuanAPI.RECOMMENDLIST);

		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					// Expected shape is data.has_more plus data.items, where each element wraps
					// the user under item and a recommendation text under explication.
					JSONObject dataJson = jsonObject.getJSONObject("data");
					has_more = dataJson.getBoolean("has_more");
					JSONArray items = dataJson.getJSONArray("items");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject result = items.getJSONObject(i); 
							JSONObject item = result.getJSONObject("item");
							User u = UserJsonHandle.parseUser(item);
							String msg = JSONUtil.getString(result, "explication");
							u.setRecommendMsg(msg);
							// Appends to the caller's list without clearing it, so successive
							// pages accumulate. Users parsed before a JSONException stay in the
							// list.
							users.add(u);
						}
					}
				} catch (JSONException e) {
					// Any missing key or wrong type becomes one data-format ErrorMsgException.
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return has_more;
	}

	/**
	 * 拒绝推荐好友
	 */
	public void hideRecommendlist() throws ErrorMsgException {
		ServerRequestWrapper req = new ServerRequestWrapper();
		req.setAction(TangYuanAPI.HIDERECOMMENDLIST);
		req.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		req.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		// The parser body is empty, so the response content is not used.
		complexJsonReuqest(req, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
			}
		});
	}
	
	/**
	 * 他的被关注者列表
	 * @param id
	 * @param offset
	 * @param count
	 */
	public boolean doFollowsList(String id, Integer offset, Integer count, final List<User> users) throws ErrorMsgException {
		has_more = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		HashMap<String, String> params = new HashMap<String, String>();
		if (offset >= 0) {
			params.put("offset",String.valueOf(offset));
		}
		if (count >= 0) {
			params.put("count", String.valueOf(count));
		}
		request.setParams(params);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// The user id is formatted into the path while paging goes in params, the same pattern
		// doFunsList follows.
		request.setAction(String.format(TangYuanAPI.OTHERFOLLOWSLIST, id));

		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// parseFriendsData appends to users, and its return value becomes has_more.
				has_more = FriendJsonHandle.parseFriendsData(jsonObject, users);
			}
		});
		return has_more;
	}
	
	/**
	 * Pages users from the IFUNS_USER action for the given id, with the same parameter and
	 * has_more rules as doFollowsList.
	 */
	public boolean doFunsList(final String id, Integer offset, Integer count, final List<User> users) throws ErrorMsgException {
		has_more = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		String actionUrl = String.format(TangYuanAPI.IFUNS_USER,id);
		request.setAction(actionUrl);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);

		HashMap<String, String> params = new HashMap<String, String>();
		if (offset >= 0) {
			params.put("offset",String.valueOf(offset));
		}
		if (count >= 0) {
			params.put("count", String.valueOf(count));
		}
		request.setParams(params);

		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				has_more = FriendJsonHandle.parseFriendsData(jsonObject, users);
			}
		});
		return has_more;
	}

	/**
	 * 通过微博导入好友
	 */
	public ArrayList<BasicUser> importByWeibo() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.IMPORTBYWEIBO);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// simpleJsonRequest returns the parser's value, so no instance field is needed, unlike the
		// complexJsonReuqest methods.
		return simpleJsonRequest(request, new SimpleJsonParse<ArrayList<BasicUser>>() {

			@Override
			public ArrayList<BasicUser> parseJson(JSONObject data) throws ErrorMsgException {
				return FriendJsonHandle.parseImportByWeibo(data);
			}
		});
	}

	/**
	 * 通过QQ导入好友
	 */
	public ArrayList<BasicUser> importByQQ() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.IMPORTBYQQ);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return simpleJsonRequest(request, new SimpleJsonParse<ArrayList<BasicUser>>() {

			@Override
			public ArrayList<BasicUser> parseJson(JSONObject data) throws ErrorMsgException {
				return FriendJsonHandle.parseImportByQQ(data);
			}
		});
	}

	/**
	 * 推荐用户列表
	 */
	public boolean doFriendRecommend(Integer offset, Integer count, final ArrayList<User> users) throws ErrorMsgException {
		has_more = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FRIENDRECOMMEND);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);

		HashMap<String, String> params = new HashMap<String, String>();
		if (offset >= 0) {
			params.put("offset",String.valueOf(offset));
		}
		if (count >= 0) {
			params.put("count", String.valueOf(count));
		}
		request.setParams(params);

		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// parseRecommendUser fills the caller's ArrayList, and its return value becomes
				// the has_more this method reports.
				has_more = FriendJsonHandle.parseRecommendUser(jsonObject, users);
			}
		});
		return has_more;
	}
}
