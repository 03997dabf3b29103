/*
 * Reads and clears per-category notice counts on the server for the session whose cookies the
 * network layer attaches. getRemoteUserData sends one request to the summary endpoint and turns
 * the data object it receives into a map keyed by the seven public key constants. Each reset
 * method sends a request to the clear endpoint for one category and returns the boolean from
 * isServerResponseOK. Every request is built the same way: a fresh ServerRequestWrapper with null
 * params and CookieHandleType.ATTACH. One shared instance comes from getInstance.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户提醒数据，重置书籍提醒、好友、粉丝、反馈、系统提醒、南瓜提醒、好友动态数量接口
 */
public class UserDataJAO extends NetworkBaseJAO{
	
	/**
	 * Field names in the summary response; the same strings are the keys of the map returned by
	 * getRemoteUserData, so callers look up each count with these constants.
	 */
	public static final String KEY_REMIND = "bookremind";
	public static final String KER_FRIEND = "friend";
	public static final String KER_FUNS = "funs";
	public static final String KEY_SYSTEM_REMIND = "systemremind";
	public static final String KEY_PUMPKIN_REMIND = "pumpkinremind";
	public static final String KEY_FRIENDSTATUS = "friendstatusremind";
	public static final String KER_FEEDBACK = "feedback";
		
	/**
	 * Created on the first getInstance call and reused afterwards; this class declares no instance
	 * fields of its own.
	 */
	private static UserDataJAO instance;
	
	public static UserDataJAO getInstance(){
		if(instance == null){
			instance = new UserDataJAO();
		}
		return instance;
	}
	
	/**
	 * The last path segment of each clear endpoint below matches one of the response keys above,
	 * one endpoint per category.
	 */
	private static String API_NOTICE_SUPERIOR = "https://api.readerapp.example/notice/superior.json";
	private static String API_NOTICE_RESET_REMIND = "https://api.readerapp.example/notice/superior/clear/bookremind.json";
	private static String API_NOTICE_RESET_FRIEND = "https://api.readerapp.example/notice/superior/clear/friend.json";
	private static String API_NOTICE_RESET_FUN = "https://api.readerapp.example/notice/superior/clear/funs.json";
	private static String API_NOTICE_RESET_FEEDBACK= "https://api.readerapp.example/notice/superior/clear/feedback.json";
	private static String API_NOTICE_RESET_FEEDSYS= "https://api.readerapp.example/notice/superior/clear/systemremind.json";
	private static String API_NOTICE_RESET_FEEDPPK= "https://api.readerapp.example/notice/superior/clear/pumpkinremind.json";
	private static String API_NOTICE_RESET_FRIENDSTATUS= "https://api.readerapp.example/notice/superior/clear/friendstatusremind.json";
	
	/**
	 * 获取远程用户数据，包括书籍提醒、好友、粉丝、反馈、系统提醒、南瓜提醒、好友动态数
	 */
	public Map<String, Integer> getRemoteUserData() throws ErrorMsgException{
		// Null params: the request is identified only by its URL and the cookies attached to it.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_SUPERIOR);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// The anonymous parser is handed to simpleJsonRequest, which supplies the JSONObject that
		// parseJson reads and returns parseJson's result.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Map<String, Integer>>() {
			@Override
			public Map<String, Integer> parseJson(JSONObject data)
					throws ErrorMsgException {
				Map<String, Integer> result = new HashMap<String, Integer>();
				try {
					// Every missing key defaults to 0, so a successful parse always returns a map
					// with all seven keys; e.g. data {"friend":3} yields friend=3 and the other
					// six at 0.
					int remindCount, friendCount, funCount,feedBack,systemRemindCount,pumpkinRemindCount,friendFeedCount;
					if(data.has(KEY_REMIND)){
						remindCount = data.getInt(KEY_REMIND);
					}else{
						remindCount = 0;
					}
					if(data.has(KER_FRIEND)){
						friendCount = data.getInt(KER_FRIEND);
					}else{
						friendCount = 0;
					}
					if(data.has(KER_FUNS)){
						funCount = data.getInt(KER_FUNS);
					}else{
						funCount = 0;
					}
					if(data.has(KER_FEEDBACK)){
						feedBack = data.getInt(KER_FEEDBACK);
					}else{
						feedBack = 0;
					}
					if(data.has(KEY_SYSTEM_REMIND)){
						systemRemindCount = data.getInt(KEY_SYSTEM_REMIND);
					}else{
						systemRemindCount = 0;
					}
					if(data.has(KEY_PUMPKIN_REMIND)){
						pumpkinRemindCount = data.getInt(KEY_PUMPKIN_REMIND);
					}else{
						pumpkinRemindCount = 0;
					}
					if(data.has(KEY_FRIENDSTATUS)){
						friendFeedCount = data.getInt(KEY_FRIENDSTATUS);
					}else{
						friendFeedCount = 0;
					}
					result.put(KEY_REMIND, remindCount);
					result.put(KER_FRIEND, friendCount);
					result.put(KER_FUNS, funCount);
					result.put(KER_FEEDBACK, feedBack);
					result.put(KEY_SYSTEM_REMIND, systemRemindCount);
					result.put(KEY_PUMPKIN_REMIND, pumpkinRemindCount);
					result.put(KEY_FRIENDSTATUS, friendFeedCount);
					return result;
				} catch (JSONException e) {
					// A present key whose value getInt cannot convert lands here, e.g.
					// "friend":"abc" or a JSON null. A numeric string such as "3" is accepted as
					// 3.
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * 重置书籍提醒个数
	 * @throws ErrorMsgException
	 */
	public boolean resetRemindCount() throws ErrorMsgException{
		// Same request shape as the summary call; the result is whatever isServerResponseOK
		// reports for this clear endpoint.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_REMIND);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置好友个数
	 * @throws ErrorMsgException
	 */
	public boolean resetFriendCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FRIEND);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 重置粉丝个数
	 * @throws ErrorMsgException
	 */
	public boolean resetFunsCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FUN);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Clears the count stored under KER_FEEDBACK through its own endpoint and returns
	 * isServerResponseOK's result.
	 */
	public boolean resetFeedBackCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FEEDBACK);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Clears the count stored under KEY_SYSTEM_REMIND the same way.
	 */
	public boolean resetFeedSysMsgCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FEEDSYS);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Clears the count stored under KEY_PUMPKIN_REMIND the same way.
	 */
	public boolean resetFeedPumpkinCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FEEDPPK);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Clears the count stored under KEY_FRIENDSTATUS, the last of the seven categories in the
	 * summary map.
	 */
	public boolean resetFriendstatusCount() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_NOTICE_RESET_FRIENDSTATUS);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
}
