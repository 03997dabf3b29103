/*
 * Wraps the user-relationship, privacy, blacklist and chat-moderation endpoints as blocking calls
 * that signal failure with ErrorMsgException. Each method builds a ServerRequestWrapper from an
 * action URL, an optional params map and an optional HTTP method, then passes it to an inherited
 * request helper, usually with an anonymous mapper that turns the response JSON into the result.
 * follow, unfollow and getUserFollows also update the cached Account held by AccountManager. Each
 * of these saves the account and then posts a FansFollowCountChangedMessage on EventBus so
 * listeners can refresh counts. The paged list methods share one parse shape: offset, count and
 * has_more are copied into a Pagination, then an array of entries is mapped through
 * UserJsonParser.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.chat.ChatPrivacy;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.FansFollowCountChangedMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only reachable through getInstance because the constructor is private; it declares no field
 * besides the shared instance, so every caller works through that one object.
 */
public class UserRelationRequest extends ApiRequestBase{
	/**
	 * Null until the first getInstance call creates it; later calls return that same object.
	 */
	private static UserRelationRequest instance = null;
	private UserRelationRequest(){
		
	}
	
	public static UserRelationRequest getInstance(){
		if(instance == null){
			instance = new UserRelationRequest();
		}
		
		return instance;
	}
	
	/**
	 * The uid is substituted into the friendUnfollow pattern. The mapper checks the server's code
	 * field itself, so a non-zero code surfaces as ErrorMsgException carrying the server's msg
	 * text. On success the whole response object comes back as a JSON string.
	 */
	public String unfollow(final String uid) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(ApiUrls.friendUnfollow, uid));
		return requestWithMapper(requestWrapper, new JsonObjectMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				try {
					// Only code 0 counts as success. The follows count is adjusted locally rather
					// than fetched again, e.g. a cached 12 becomes 11, then it is persisted and
					// broadcast.
					if(json.getInt("code") == 0){
						//取消关注后，自己的关注数减一
						Account account = AccountManager.getInstance().getAccount();
						// With no cached account the local count is left alone, but the call still
						// returns the response.
						if(account!=null){
							account.setFollowsCount(account.getFollowsCount() - 1);
							AccountManager.getInstance().saveAccount(account);
							// Posted after saveAccount, so listeners that read the stored account
							// see the new count.
							EventBus.getDefault().post(new FansFollowCountChangedMessage());
						}
					}
					else {
						// A missing code or msg key throws JSONException, which the catch below
						// turns into a generic format error instead of the server's message.
						throw new ErrorMsgException(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return json.toString();
			}
		});
	}
	
	/**
	 * fansIds is passed unchanged as the user_ids parameter of a POST, so the caller decides how
	 * several ids are joined. The boolean comes straight from requestSuccess, with no local state
	 * touched.
	 */
	public boolean deleteFans(String fansIds) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_ids", fansIds);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.friendFollowUsers);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * All field reading is left to UserJsonParser.fillBasicUser, which is given no existing
	 * BasicUser to fill.
	 */
	public BasicUser getBasicUser(String uid) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(ApiUrls.userInfoById, uid));
		return requestObject(requestWrapper, new DataMapper<BasicUser>() {
			@Override
			public BasicUser parse(JSONObject json) throws ErrorMsgException {
				return UserJsonParser.fillBasicUser(json,(BasicUser) null);
			}
		});
	}
	
	/**
	 * The uid goes into the friendFuns path, while offset and count travel as string parameters.
	 * In the response, offset, count and has_more are required keys, so a missing one fails the
	 * whole page with ErrorMsgException.
	 */
	public Pagination<User> getUserFriends(final String uid,int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(ApiUrls.friendFuns, uid));
		requestWrapper.setParams(params);
		return requestObject(requestWrapper, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject json) throws ErrorMsgException {
				Pagination<User> pagination = new Pagination<User>();
				try {
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					// A missing or non-array friends key throws and fails the page; an empty array
					// yields an empty dataset. Entries keep server order.
					JSONArray array = json.getJSONArray("friends");
					if(array != null){
						List<User> dataset = new ArrayList<User>();
						for(int i=0;i<array.length();i++){
							dataset.add(UserJsonParser.parseUser(array.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * Mirrors unfollow with the same success check and error mapping, but the cached follows count
	 * goes up by one, e.g. 11 becomes 12.
	 */
	public String follow(final String userId) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(ApiUrls.friendFollow, userId));
		return requestWithMapper(requestWrapper, new JsonObjectMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				try {
					if(json.getInt("code") == 0){
						//关注后，自己的关注数加一
						Account account = AccountManager.getInstance().getAccount();
						if(account!=null){
							account.setFollowsCount(account.getFollowsCount() + 1);
							AccountManager.getInstance().saveAccount(account);
							EventBus.getDefault().post(new FansFollowCountChangedMessage());
						}
					}
					else {
						throw new ErrorMsgException(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return json.toString();
			}
		});
	}
	
	/**
	 * Unlike the friend lists, each element of items wraps the user under item and carries a
	 * separate explication field. That field is copied onto the parsed User as its recommend
	 * message.
	 */
	public Pagination<User> getRecommendedUsers(int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.recommendUser);
		requestWrapper.setParams(params);
		return requestObject(requestWrapper, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject json) throws ErrorMsgException {
				Pagination<User> pagination = new Pagination<User>();
				try {
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray array = json.getJSONArray("items");
					if(array != null){
						List<User> dataset = new ArrayList<User>();
						for(int i=0;i<array.length();i++){
							JSONObject jbook = array.getJSONObject(i);
							// getJSONObject throws if an element lacks item, so one malformed
							// entry fails the whole page instead of being skipped.
							User user = UserJsonParser.parseUser(jbook.getJSONObject("item"));
							user.setRecommendMsg(JSONUtil.getString(jbook, "explication"));
							dataset.add(user);
						}
						pagination.setDataset(dataset);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * Sends an explicit GET with no parameters and returns only the success flag from
	 * requestSuccess.
	 */
	public boolean clearNewFans() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.userRecommend);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * 获取私信设置
	 * @return ChatPrivacy 列表
	 * @throws ErrorMsgException
	 */
	public List<ChatPrivacy> getChatPrivacy() throws ErrorMsgException{
		// The mapper turns one JSON object into one ChatPrivacy, reading key, label and value
		// through JSONUtil; requestList assembles the list.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.service.example/user/settings/privacy.json");
		return requestList(requestWrapper, new DataMapper<ChatPrivacy>() {
			@Override
			public ChatPrivacy parse(JSONObject json) throws ErrorMsgException {
				// A null element maps to null instead of throwing.
				if(json!=null){
					try {
						ChatPrivacy privacy = new ChatPrivacy();
						privacy.setKey(JSONUtil.getString(json, "key"));
						privacy.setLabel(JSONUtil.getString(json, "label"));
						privacy.setValue(JSONUtil.getBoolean(json, "value"));
						return privacy;
					} catch (JSONException e) {
						e.printStackTrace();
						throw new ErrorMsgException("JSON数据格式有误");
					}
				}
				else {
					return null;
				}
			}
		});
	}
	
	/**
	 * Besides paging, this list refreshes the cached follows count from total. That happens only
	 * when uid names the cached account; a response whose total is absent or JSON null skips the
	 * refresh.
	 */
	public Pagination<User> getUserFollows(final String uid,int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(ApiUrls.friendFollows, uid));
		requestWrapper.setParams(params);
		return requestObject(requestWrapper, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject json) throws ErrorMsgException {
				Pagination<User> pagination = new Pagination<User>();
				try {
					if(!json.isNull("total")){
						int followsCount = json.getInt("total");
						//查看的是自己的关注列表时，更新关注总数并通知
						Account account = AccountManager.getInstance().getAccount();
						// The account check runs first, so uid is parsed only when an account
						// exists. A non-numeric uid then throws NumberFormatException, which the
						// JSONException catch does not handle.
						if(account!=null && account.getId()==Long.parseLong(uid)){
							// The count is overwritten rather than adjusted, so the server's total
							// replaces any drift from the follow and unfollow increments, e.g. a
							// cached 12 with total 10 becomes 10.
							account.setFollowsCount(followsCount);
							AccountManager.getInstance().saveAccount(account);
							EventBus.getDefault().post(new FansFollowCountChangedMessage());
						}
					}
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray array = json.getJSONArray("friends");
					if(array != null){
						List<User> dataset = new ArrayList<User>();
						for(int i=0;i<array.length();i++){
							dataset.add(UserJsonParser.parseUser(array.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 保存私信设置
	 * @throws ErrorMsgException
	 */
	public boolean saveChatPrivacy(List<ChatPrivacy> list) throws ErrorMsgException{
		// Each setting becomes one parameter named by its key, with the value "true" or "false".
		// If two settings share a key, the later one in the list wins. A null list throws
		// NullPointerException before any request is built.
		HashMap<String, String> params = new HashMap<String, String>();
		for (ChatPrivacy chatPrivacy : list) {
			params.put(chatPrivacy.getKey(), String.valueOf(chatPrivacy.isValue()));
		}
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.service.example/user/settings/privacy/change.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * 解除拉黑
	 * @throws ErrorMsgException
	 */
	public boolean unblockUser(long uid) throws ErrorMsgException {
		// The id is formatted into the path with %1$s, so uid 42 gives a path ending in
		// unblack/42.json. No params or HTTP method are set here.
		String action = String.format("http://api.service.example/friend/unblack/%1$s.json", uid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * Same parse as getUserFriends, but the action is the fixed friendRecommend URL with no uid in
	 * it, and the cached account is never touched.
	 */
	public Pagination<User> getMyFriends(int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.friendRecommend);
		requestWrapper.setParams(params);
		return requestObject(requestWrapper, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject json) throws ErrorMsgException {
				Pagination<User> pagination = new Pagination<User>();
				try {
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray array = json.getJSONArray("friends");
					if(array != null){
						List<User> dataset = new ArrayList<User>();
						for(int i=0;i<array.length();i++){
							dataset.add(UserJsonParser.parseUser(array.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取用户拉黑列表
	 * @throws ErrorMsgException
	 */
	public Pagination<BasicUser> getBlacklist(int offset,int count) throws ErrorMsgException{
		// Entries come from the blacks array and are parsed as BasicUser only, through the same
		// fillBasicUser call as getBasicUser.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.service.example/user/settings/blacklist.json");
		requestWrapper.setParams(params);
		return requestObject(requestWrapper, new DataMapper<Pagination<BasicUser>>() {
			@Override
			public Pagination<BasicUser> parse(JSONObject json) throws ErrorMsgException {
				Pagination<BasicUser> pagination = new Pagination<BasicUser>();
				try {
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray array = json.getJSONArray("blacks");
					if(array != null){
						List<BasicUser> dataset = new ArrayList<BasicUser>();
						for(int i=0;i<array.length();i++){
							dataset.add(UserJsonParser.fillBasicUser(array.getJSONObject(i),(BasicUser) null));
						}
						pagination.setDataset(dataset);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 禁用私信聊天
	 * @throws ErrorMsgException
	 */
	public boolean disableChat(long userId) throws ErrorMsgException {
		// Same shape as blockUser and unblockUser: the id is formatted into the path, no params
		// are sent, and the boolean comes from requestSuccess.
		String action = String.format("http://api.service.example/user/chat/%1$s.json", userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * 拉黑用户
	 * @param uid 要拉黑的用户
	 * @throws ErrorMsgException
	 */
	public boolean blockUser(long uid) throws ErrorMsgException {
		// Only the path segment differs from unblockUser; neither call changes any cached account
		// state.
		String action = String.format("http://api.service.example/friend/black/%1$s.json", uid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return requestSuccess(requestWrapper);
	}
	
	/**
	 * 用户禁言
	 * conv_id	会话ID
	 * ttl	禁言时长
	 */
	public String forbidSpeech(long userId, String conversationId, String minutes) throws ErrorMsgException{
		// minutes is passed through unchanged as ttl and conversationId as conv_id in a POST. The
		// result is the server's tips text, or null when tips is absent or JSON null.
		String action = String.format("http://api.service.example/controlcenter/leancloud/forbidspeech/%1$s.json", userId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conv_id", conversationId);
		params.put("ttl", minutes);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(requestWrapper, new DataMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				if (!json.isNull("tips")) {
					try {
						return JSONUtil.getString(json, "tips");
					} catch (JSONException e) {
						// Unlike the catches in the list parsers, this one rethrows without
						// printing the stack trace.
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * 撤回消息
	 * conv_id	会话ID
	 * msgid	要删除的消息ID
	 * timestamp	消息时间
	 */
	public String deleteMessage(String conversationId, String messageId, String timestamp) throws ErrorMsgException{
		// All three params are always put; a null argument becomes a null map value, whereas
		// deleteMessages leaves null fields out.
		String action = "http://api.service.example/controlcenter/leancloud/delmessage.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conv_id", conversationId);
		params.put("msgid", messageId);
		params.put("timestamp", timestamp);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(requestWrapper, new DataMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				if (!json.isNull("tips")) {
					try {
						return JSONUtil.getString(json, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * 删除会话中的消息，可选参数为空时不传
	 * convid	会话ID
	 * max_ts	要删除的消息时间戳
	 * msgid	要删除的消息ID
	 * timestamp	消息发送的时间戳
	 * @throws ErrorMsgException
	 */
	public String deleteMessages(String conversationId, String maxTs, String messageId, String timestamp) throws ErrorMsgException {
		// The conversation key here is convid, not conv_id as in forbidSpeech and deleteMessage.
		String action = "http://api.service.example/controlcenter/leancloud/delmessages.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("convid", conversationId);
		// Each optional field is added only when non-null, so passing only maxTs sends convid and
		// max_ts.
		if(maxTs!=null){
			params.put("max_ts", maxTs);
		}
		if(messageId!=null){
			params.put("msgid", messageId);
		}
		if(timestamp!=null){
			params.put("timestamp", timestamp);
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Same tips-or-null result as forbidSpeech.
		return requestObject(requestWrapper, new DataMapper<String>() {
			@Override
			public String parse(JSONObject json) throws ErrorMsgException {
				if (!json.isNull("tips")) {
					try {
						return JSONUtil.getString(json, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return null;
			}
		});
	}
}
