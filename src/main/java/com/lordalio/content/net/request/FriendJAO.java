/*
 * Wraps the server's friend, follow, privacy, blacklist and chat-control endpoints as blocking
 * calls that return beans or simple results. Each public method builds a ServerRequestWrapper with
 * an action path, optional string parameters and sometimes an HTTP method. It then hands the
 * wrapper to an inherited helper, often with an anonymous parser that turns the response JSON into
 * the result. The paginated lists read the same offset, count and has_more fields. The follow,
 * unfollow and followed-list calls also change the follows count in the locally saved Account and
 * post FansFollowCountChangedMessage on the default EventBus.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.chat.ChatPrivacy;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.UserJsonParser;
import com.lordalio.message.user.FansFollowCountChangedMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state; the only field is the shared instance, so every caller goes through
 * getInstance.
 */
public class FriendJAO extends NetworkBaseJAO {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static FriendJAO instance;
	
	/**
	 * Private so the singleton instance is the only way to reach these methods.
	 */
	private FriendJAO() {}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FriendJAO getInstance() {
		if(instance == null) {
			instance = new FriendJAO();
		}
		return instance;
	}
	
	/**
	 * Fills the USER_INFO pattern with userId and parses the response payload with parseBasicUser,
	 * passing null as its second argument.
	 */
	public BasicUser getFriendInfo(String userId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.USER_INFO, userId));
		
		return simpleJsonRequest(request, new SimpleJsonParse<BasicUser>() {
			@Override
			public BasicUser parseJson(JSONObject data) throws ErrorMsgException {
				return UserJsonParser.parseBasicUser(data, null);
			}
		});
	}
	
	/**
	 * Uses the raw parser rather than the simple one because success is judged here from the
	 * response's own code field.
	 */
	public String followUser(String userId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIEND_FOLLOW, userId));
		
		return rawJsonReqeust(request, new RawJsonParse<String>() {
			@Override
			public String parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					// Any non-zero code is turned into an ErrorMsgException carrying the server's
					// msg text, so a refused follow never touches the local count.
					if(code != 0) {
						throw new ErrorMsgException(jsonObject.getString("msg"));
					} else {
						// On success the cached follows count is bumped and saved so listeners of
						// FansFollowCountChangedMessage can refresh, for example 5 becomes 6; with
						// no stored account nothing is saved and no event is posted.
						Account account = AccountManager.getInstance().readAccount();
						if(account != null) {
							account.setFollowsCount(account.getFollowsCount()+1);
							AccountManager.getInstance().saveAccount(account);
							EventBus.getDefault().post(new FansFollowCountChangedMessage());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				// Returns the whole response object as JSON text, not just its payload.
				return jsonObject.toString();
			}
			
		});
	}
	
	/**
	 * Mirrors followUser against FRIEND_UNFOLLOW, with the same code check and error handling.
	 */
	public String discardFollow(String userId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIEND_UNFOLLOW, userId));
		
		return rawJsonReqeust(request, new RawJsonParse<String>() {
			@Override
			public String parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if(code != 0) {
						throw new ErrorMsgException(jsonObject.getString("msg"));
					} else {
						Account account = AccountManager.getInstance().readAccount();
						if(account != null) {
							// Decrements the cached count, for example 6 becomes 5, then saves and
							// posts the same change event as a follow does.
							account.setFollowsCount(account.getFollowsCount()-1);
							AccountManager.getInstance().saveAccount(account);
							EventBus.getDefault().post(new FansFollowCountChangedMessage());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return jsonObject.toString();
			}
			
		});
	}
	
	/**
	 * Offset and count are sent as decimal strings, so offset 20 and count 10 become "20" and
	 * "10".
	 */
	public Pagination<User> getRecommendToFollowUsers(int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.RECOMMEND_TO_FOLLOW_LIST);
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<User>>() {

			@Override
			public Pagination<User> parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					// getInt and getBoolean throw JSONException when offset, count or has_more is
					// absent, which ends in the generic ErrorMsgException below.
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					JSONArray itemArray = dataJson.getJSONArray("items");
					if(itemArray != null) {
						List<User> userList = new ArrayList<User>();
						for(int i=0; i<itemArray.length(); i++) {
							// Unlike the other lists, each entry wraps the user under "item" and
							// carries an "explication" string beside it, which is stored on the
							// User as its recommend message.
							JSONObject itemObj = itemArray.getJSONObject(i);
							JSONObject userObj = itemObj.getJSONObject("item");
							User user= UserJsonParser.parseUser(userObj);
							String explication = JSONUtil.getString(itemObj, "explication");
							user.setRecommendMsg(explication);
							userList.add(user);
						}
						result.setDataset(userList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return result;
			}
			
		});
	}
	
	/**
	 * userIds travels as one string under user_ids, so joining several ids into it is left to the
	 * caller. Unlike followUser, this neither changes the cached follows count nor posts a change
	 * event.
	 */
	public boolean followBatchUsers(String userIds) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_ids", userIds);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FOLLOW_USERS);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// The boolean comes straight from the inherited isServerResponseOK for this POST.
		return isServerResponseOK(request);
	}
	
	/**
	 * Takes no parameters; the GET method is set explicitly before the request is sent.
	 */
	public boolean hideRecommendToFollowList() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.HIDE_RECOMMEND_TO_FOLLOW_LIST);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * userId is final because the anonymous parser below reads it to decide whether the list
	 * belongs to the logged-in account.
	 */
	public Pagination<User> getUserFollowedFriends(final String userId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FOLLOWED_FRIEND_LIST,userId));
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<User>>() {
			@Override
			public Pagination<User> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					// When the response has a non-null total, that figure replaces the cached
					// follows count, for example a server total of 42 overrides a cached 40.
					if(!data.isNull("total")){
						int followsCount = data.getInt("total");
						final Account account  = AccountManager.getInstance().readAccount();
						if (account!=null) {
							// The sync only happens when userId, parsed as a long, equals the
							// stored account's id, so browsing another user's list leaves the
							// local count alone; userId must therefore be a numeric string.
							if (account.getId()==Long.parseLong(userId)) {
								account.setFollowsCount(followsCount);
								AccountManager.getInstance().saveAccount(account);
								EventBus.getDefault().post(new FansFollowCountChangedMessage());
							}
						}
					}
					
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					// Followed users arrive as plain user objects in the "friends" array, with no
					// wrapper per entry.
					JSONArray friendArray = data.getJSONArray("friends");
					if(friendArray != null) {
						List<User> followedList = new ArrayList<User>();
						for(int i=0; i<friendArray.length(); i++) {
							JSONObject itemObj = friendArray.getJSONObject(i);
							followedList.add(UserJsonParser.parseUser(itemObj));
						}
						result.setDataset(followedList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return result;
			}
		});
	}
	
	/**
	 * Same page layout and "friends" key as the followed list, but it never reads total and never
	 * touches the cached account.
	 */
	public Pagination<User> getUserFans(String userId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.USER_FANS, userId));
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<User>>() {
			@Override
			public Pagination<User> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray friendArray = data.getJSONArray("friends");
					if(friendArray != null) {
						List<User> funsList = new ArrayList<User>();
						for(int i=0; i<friendArray.length(); i++) {
							JSONObject itemObj = friendArray.getJSONObject(i);
							funsList.add(UserJsonParser.parseUser(itemObj));
						}
						result.setDataset(funsList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return result;
			}
		});
	}
	
	/**
	 * Takes no user id; the server picks the suggested users, and the page is parsed exactly like
	 * the fans list.
	 */
	public Pagination<User> getPossibleFriends(int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FRIEND_RECOMMEND);
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<User>>() {
			@Override
			public Pagination<User> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray friendArray = data.getJSONArray("friends");
					if(friendArray != null) {
						List<User> possibleList = new ArrayList<User>();
						for(int i=0; i<friendArray.length(); i++) {
							JSONObject itemObj = friendArray.getJSONObject(i);
							possibleList.add(UserJsonParser.parseUser(itemObj));
						}
						result.setDataset(possibleList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return result;
			}
		});
	}
	
	/**
	 * Uses the array helper, so this parser runs once per element and each element becomes one
	 * ChatPrivacy with a key, a label and a boolean value.
	 */
	public List<ChatPrivacy> getChatPrivacy() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://i.app.example/user/settings/privacy.json");
		return arrayJsonRequest(request, new SimpleJsonParse<ChatPrivacy>() {
			
			@Override
			public ChatPrivacy parseJson(JSONObject data)
					throws ErrorMsgException {
				ChatPrivacy chatPrivacy = null;
				// A null element gives a null entry instead of an exception.
				if(data != null) {
					try {
						chatPrivacy = new ChatPrivacy();
						chatPrivacy.setKey(JSONUtil.getString(data, "key"));
						chatPrivacy.setLabel(JSONUtil.getString(data, "label"));
						chatPrivacy.setValue(JSONUtil.getBoolean(data, "value"));
					} catch (JSONException e) {
						e.printStackTrace();
						throw new ErrorMsgException("JSON数据格式有误");
					}
				}
				return chatPrivacy;
			}
		});
	}
	
	/**
	 * Each setting's key becomes a parameter name with "true" or "false" as its value; if two
	 * settings share a key the later one wins, and an empty list posts no parameters.
	 */
	public boolean changePrivacy(List<ChatPrivacy> chatPrivacies) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		for(ChatPrivacy chatPrivacy: chatPrivacies) {
			params.put(chatPrivacy.getKey(), String.valueOf(chatPrivacy.isValue()));
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://i.app.example/user/settings/privacy/change.json");
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setParams(params);
		
		return isServerResponseOK(request);
	}
	
	/**
	 * Blocked users come from the "blacks" array and are parsed as BasicUser with a null second
	 * argument, like getFriendInfo.
	 */
	public Pagination<BasicUser> getBlacklist(int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://i.app.example/user/settings/blacklist.json");
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<BasicUser>>() {
			@Override
			public Pagination<BasicUser> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BasicUser> result = new Pagination<BasicUser>();
				try {
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					result.setHasMore(data.getBoolean("has_more"));
					JSONArray friendArray = data.getJSONArray("blacks");
					if(friendArray != null) {
						List<BasicUser> funsList = new ArrayList<BasicUser>();
						for(int i=0; i<friendArray.length(); i++) {
							funsList.add(UserJsonParser.parseBasicUser(friendArray.getJSONObject(i), null));
						}
						result.setDataset(funsList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据格式有误");
				}
				return result;
			}
		});
	}
	
	/**
	 * The long id is formatted in decimal into the action path through the %1$s placeholder, so
	 * 123 becomes the path segment 123.
	 */
	public boolean unblackFriend(long userId) throws ErrorMsgException {
		String action = String.format("http://i.app.example/friend/unblack/%1$s.json", userId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Same path building as unblackFriend, but for the black action, and only the server's OK
	 * result is returned.
	 */
	public boolean blackFriend(long userId) throws ErrorMsgException {
		String action = String.format("http://i.app.example/friend/black/%1$s.json", userId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Sends no parameters; the result only says whether the server accepted the chat request for
	 * that user id.
	 */
	public boolean goChatWithUser(long userId) throws ErrorMsgException {
		String action = String.format("http://i.app.example/user/chat/%1$s.json", userId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * The user id goes into the path, while the conversation id is posted as conv_id and the
	 * timestampe argument is posted as ttl.
	 */
	public String forbidChat(long userId, String conversationId, String timestampe) throws ErrorMsgException {
		String action = String.format("http://i.app.example/controlcenter/leancloud/forbidspeech/%1$s.json", userId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conv_id", conversationId);
		params.put("ttl", timestampe);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				String tips = null;
				// Returns the server's tips text, or null when tips is absent or JSON null; this
				// and the two delete parsers below share this shape.
				if(!data.isNull("tips")) {
					try {
						tips = JSONUtil.getString(data, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return tips;
			}
		});
	}
	
	/**
	 * All three parameters are put in the map even when they are null, unlike deleteMultiMessage,
	 * which skips null values.
	 */
	public String deleteSingleMessage(String conversationId,String msgid,String timestamp) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conv_id", conversationId);
		params.put("msgid", msgid);
		params.put("timestamp", timestamp);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.app.example/controlcenter/leancloud/delmessage.json");
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				String tips = null;
				if(!data.isNull("tips")) {
					try {
						tips = JSONUtil.getString(data, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return tips;
			}
		});
	}
	
	public String deleteMultiMessage(String conversationId,String max_ts,String msgid,String timestamp) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The conversation id is sent under convid here, not the conv_id key used by forbidChat
		// and deleteSingleMessage.
		params.put("convid", conversationId);
		// Each optional argument is only added when it is non-null, so callers choose which of
		// max_ts, msgid and timestamp reach the server.
		if(max_ts != null)
			params.put("max_ts", max_ts);
		if(msgid != null)
			params.put("msgid", msgid);
		if(timestamp != null)
			params.put("timestamp", timestamp);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.app.example/controlcenter/leancloud/delmessages.json");
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				String tips = null;
				if(!data.isNull("tips")) {
					try {
						tips = JSONUtil.getString(data, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return tips;
			}
		});
	}
	
}
