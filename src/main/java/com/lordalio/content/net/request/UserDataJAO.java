/*
 * Fetches the signed-in user's unread notification counts from the server, clears the count for a
 * single category, and loads the list of books a given user has published. Each method builds a
 * ServerRequestWrapper and hands it to the inherited simpleJsonRequest or isServerResponseOK. For
 * simpleJsonRequest, an anonymous SimpleJsonParse turns the response JSON into a map or a list.
 * Callers read the count map through the public key constants, and they reach the class through
 * the shared object returned by getInstance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务端返回（关于消息个数变化的用户数据）
 */
public class UserDataJAO extends NetworkBaseJAO {
	/**
	 * Shared instance, created lazily by getInstance and reused by every later call.
	 */
	private static UserDataJAO instance;

	private static String API_NOTICE_SUPERIOR = "http://i.app.example/notice/superior.json";
	private static String API_NOTICE_TOUCH = "http://i.app.example/touch.json";
	
	private static String API_NOTICE_RESET_REMIND = "http://i.app.example/notice/superior/clear/user_notice.json";
	private static String API_NOTICE_RESET_FRIEND = "http://i.app.example/notice/superior/clear/friend.json";
	private static String API_NOTICE_RESET_FUN = "http://i.app.example/notice/superior/clear/funs.json";
	private static String API_NOTICE_RESET_FEEDBACK = "http://i.app.example/notice/superior/clear/feedback.json";
	private static String API_NOTICE_RESET_FEEDSYS = "http://i.app.example/notice/superior/clear/official_notice.json";
	private static String API_NOTICE_RESET_FEEDPPK = "http://i.app.example/notice/superior/clear/pumpkinremind.json";
	private static String API_NOTICE_RESET_FRIENDSTATUS = "http://i.app.example/notice/superior/clear/friendstatusremind.json";
	
	/**
	 * Creates the instance on the first call and returns that same object on every call after it.
	 */
	public static UserDataJAO getInstance(){
		if(instance == null){
			instance = new UserDataJAO();
		}
		return instance;
	}
	
	/**
	 * Keys of the map returned by getRemoteUserData; each one matches the name of a field read
	 * from the "superior" object in the response.
	 */
	public static final String KER_FUNS = "funs";
	public static final String KER_FRIEND = "friend";
	public static final String KER_FEEDBACK = "feedback";
	
	public static final String KEY_USER_NOTICE = "user_notice";
	public static final String KEY_FRIENDSTATUS = "friendstatusremind";
	public static final String KEY_OFFICIAL_NOTICE = "official_notice";
	public static final String KEY_PUMPKIN_REMIND = "pumpkinremind";
	
	/**
	 * 获取远程服务端数据的用户信息
	 * @param leancloudClientId
	 * @param uniqueId
	 * @return Map集合 KEY有KEY_USER_NOTICE KER_FUNS KER_FRIEND KER_FEEDBACK KEY_OFFICIAL_NOTICE KEY_FRIENDSTATUS
	 */
	public Map<String,Integer> getRemoteUserData(final String leancloudClientId,final String uniqueId) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("leancloud_client_id", leancloudClientId);
		//如果本地该服务端接口没有访问过存放的Cookie，则远程访问时需要加上UniqueId
		boolean isLocalCookieExist = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().checkCookieItemExist("ty_fe");
		if(!isLocalCookieExist){
			params.put("client_id", uniqueId);
		}
		// Unlike the reset calls below, this request explicitly uses POST.
		requestWrapper.setAction(API_NOTICE_TOUCH);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Map<String,Integer>>() {
			
			@Override
			public Map<String,Integer> parseJson(JSONObject data) throws ErrorMsgException {
				Map<String,Integer> result = new HashMap<String, Integer>();
				try {
					// When "superior" is missing or JSON null, the map comes back empty rather
					// than filled with zeros, so callers must handle absent keys. For example, a
					// response of {"superior":null} yields {}.
					if(data.has("superior") && !data.isNull("superior")){
						JSONObject superiorObject = data.getJSONObject("superior");
						
						//粉丝
						int funs_count = superiorObject.has("funs") ? superiorObject.getInt("funs") : 0;
						//好友
						int friend_count = superiorObject.has("friend") ? superiorObject.getInt("friend") : 0;
						//评论回复
						int feedback_count = superiorObject.has("feedback") ? superiorObject.getInt("feedback") : 0;
						//好友反馈
						int friendstatus_feedback = superiorObject.has("friendstatusremind") ? superiorObject.getInt("friendstatusremind") : 0;
						//用户提醒
						int user_notice = superiorObject.has("user_notice") ? superiorObject.getInt("user_notice") : 0;
						//系统消息
						int official_notice = superiorObject.has("official_notice") ? superiorObject.getInt("official_notice") : 0;
					
						// Only six keys are filled in here; KEY_PUMPKIN_REMIND is never put into
						// this map.
						result.put(KEY_USER_NOTICE, user_notice);
						result.put(KER_FRIEND, friend_count);
						result.put(KER_FUNS, funs_count);
						result.put(KER_FEEDBACK, feedback_count);
						result.put(KEY_OFFICIAL_NOTICE, official_notice);
						result.put(KEY_FRIENDSTATUS,friendstatus_feedback);
						
					}
				} catch (JSONException e) {
					// Any JSON parsing failure is reported to callers as an ErrorMsgException with
					// this fixed message, so they see a single error type.
					throw new ErrorMsgException("数据格式错误");
				}
				return result;
			}
		});
	}
	

	
	/**
	 * 重置用户提醒的个数
	 */
	public boolean resetRemindCount() throws ErrorMsgException{
		// Every reset method follows this pattern: its own clear endpoint, no parameters, the
		// wrapper's default HTTP method, and a result taken directly from isServerResponseOK.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_REMIND);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置好友的个数
	 */
	public boolean resetFriendCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FRIEND);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置粉丝的个数
	 */
	public boolean resetFunsCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FUN);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置评论的个数
	 */
	public boolean resetFeedBackCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FEEDBACK);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置系统消息的个数
	 */
	public boolean resetFeedSysMsgCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FEEDSYS);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置好友状态反馈的个数
	 */
	public boolean resetFriendstatusCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FRIENDSTATUS);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 获取指定用户的作品列表
	 * @param uid
	 * @throws ErrorMsgException
	 */
	public List<ReadBook> getUserPublishedBooks(final String uid) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The uid is substituted into the TangYuanAPI.BOOK_LIST format string to form the request
		// address.
		request.setAction(String.format(TangYuanAPI.BOOK_LIST, uid));
		return simpleJsonRequest(request, new SimpleJsonParse<List<ReadBook>>() {
			
			@Override
			public List<ReadBook> parseJson(JSONObject data) throws ErrorMsgException {
				// A null data object returns null rather than an empty list, and an empty "books"
				// array returns an empty list. If "books" is missing, getJSONArray throws, and the
				// failure surfaces as ErrorMsgException.
				List<ReadBook> result = null;
				if(data != null){
					result = new ArrayList<ReadBook>();
					try {
						JSONArray booksArray = data.getJSONArray("books");
						if(booksArray != null){
							for(int i = 0; i < booksArray.length(); i++){
								JSONObject bookObj = booksArray.getJSONObject(i);
								// Each element is parsed with BookJsonParser.parseBasicBook, and
								// the books are added in the order they appear in the array.
								result.add(BookJsonParser.parseBasicBook(bookObj));
							}
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return result;
			}
		});
	}

}
