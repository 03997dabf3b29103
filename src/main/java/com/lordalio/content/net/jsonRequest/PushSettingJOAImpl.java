/*
 * Wraps the server calls for a user's push-notification settings. One read turns an array of
 * key/value JSON objects into a map. Three flag writes and one time-period write each POST a
 * single parameter to the same change endpoint. A second read fetches reactivation alert texts
 * keyed by a day interval. Each method builds its own ServerRequestWrapper, so calls share no
 * state and need no particular order; every request except the reactivation read attaches the
 * user's cookie.
 */
package com.lordalio.content.net.jsonRequest;

import android.annotation.SuppressLint;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.SimpleMapEntry;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用推送设置JSON请求接口，包括用户设置获取和修改
 */
public class PushSettingJOAImpl extends NetworkBaseJAO {
	
	/**
	 * Parameter names posted to the change endpoint; each change method sends exactly one of them,
	 * so a call updates one setting at a time.
	 */
	public static final String KEY_ITEM_PUSH_COMMENT = "push_comment";
	public static final String KEY_ITEM_PUSH_FANS = "push_funs";
	public static final String KEY_ITEM_PUSH_FAVED_BOOK = "push_book_faved";
	public static final String KEY_ITEM_PUSH_TIME = "push_hours";

	//获取目标API
	private static final String API_APP_REACTIVE_TIME_SETTING = "http://api.app.example/config/client/reactivation/android.json";
	private static final String API_GET_PUSH_SETTING = "http://api.app.example/user/settings/push.json";
	private static final String API_PUTH_SETTING_CHANG = "http://api.app.example/user/settings/change.json";
	
	/**
	 * 获取接收指定类别消息的数据
	 * @return 是否接收指定消息的数据，空表示未知或者异常错误。
	 * @throws ErrorMsgException 
	 */
	public Map<String,String> getReceiveMsgSetting() throws ErrorMsgException{
		// Created up front so the caller gets an empty map, never null, when the server returns no
		// entries.
		Map<String,String> receiveTypeMsgSetting = new HashMap<String, String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_GET_PUSH_SETTING);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		// Each array element becomes an entry from its "key" and "value" fields; a JSONException
		// is printed and that element yields null instead of failing the request.
		List<Map.Entry<String, String>> reuslt = arrayJsonRequest(requestWrapper, new SimpleJsonParse<Map.Entry<String,String>>(){
			@Override
			public Map.Entry<String, String> parseJson(JSONObject data)
					throws ErrorMsgException {
				try {
					String itemName =data.getString("key");
					String itemSetting = data.getString("value");
					return new SimpleMapEntry<String, String>(itemName, itemSetting);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			
		});
		// A null or empty list ends here with the empty map.
		if(reuslt==null||reuslt.size()<=0)
			return receiveTypeMsgSetting;
		// Entries are copied in list order, and HashMap.put replaces on a repeated key, so
		// [{key:push_comment,value:1},{key:push_comment,value:0}] leaves push_comment mapped to
		// "0".
		for(int i=0;i<reuslt.size();i++){
			Map.Entry<String, String> entry = reuslt.get(i);
			receiveTypeMsgSetting.put(entry.getKey(), entry.getValue());
		}
		return receiveTypeMsgSetting;
	}
	
	/**
	 * 更改推送消息发送的时间段
	 * @param timePeriod
	 * @return 是否成功
	 * @throws ErrorMsgException 
	 */
	public boolean changePushTimePeriod(String timePeriod) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		// The period string is sent as given under push_hours; its format is not checked here.
		params.put(KEY_ITEM_PUSH_TIME, timePeriod);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// The boolean result comes from the base class's response check, and errors surface as
		// ErrorMsgException.
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 更改是否接收评论推送消息的设置
	 * @param receiveCommentMsg 是否接收评论的推送消息
	 * @return 是否成功
	 * @throws ErrorMsgException 
	 */
	public boolean changeReceiveCommentPushMsg(boolean receiveCommentMsg) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		// The flag is encoded as "1" for true and "0" for false; the fans and faved-book methods
		// below use the same encoding.
		params.put(KEY_ITEM_PUSH_COMMENT, receiveCommentMsg?"1":"0");
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 更改是否接收粉丝推送消息的设置
	 * @param receiveFansMsg 是否接收粉丝的推送消息
	 * @return 是否成功
	 * @throws ErrorMsgException 
	 */
	public boolean changeReceiveFansPushMsg(boolean receiveFansMsg) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		// Same request shape as the comment setting; only the parameter name differs.
		params.put(KEY_ITEM_PUSH_FANS, receiveFansMsg?"1":"0");
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 更改是否接收喜欢我书的推送消息的设置
	 * @param receiveFavMsg 是否接收喜欢我书的推送消息
	 * @return 是否成功
	 * @throws ErrorMsgException 
	 */
	public boolean changeReceiveFaverPushMsg(boolean receiveFavMsg) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String, String>();
		// Same request shape as the other flag setters, under the push_book_faved name.
		params.put(KEY_ITEM_PUSH_FAVED_BOOK, receiveFavMsg?"1":"0");
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 获取应用回流的推送设置信息，以天数为分组
	 * @return 应用回流推送的时间段设置信息
	 * @throws ErrorMsgException
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, String> getAppReactiveTimePeriodSetting() throws ErrorMsgException{
		// Keyed by Integer in a HashMap rather than a SparseArray, which is why the lint warning
		// is suppressed; stays empty when nothing is parsed.
		Map<Integer, String> appReactiveTimePeriodAlertSetting = new HashMap<Integer, String>();
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// No cookie handling is set here, unlike every other request in this class.
		requestWrapper.setAction(API_APP_REACTIVE_TIME_SETTING);
		List<Map.Entry<Integer, String>> result = arrayJsonRequest(requestWrapper, new SimpleJsonParse<Map.Entry<Integer,String>>() {
			
			@Override
			public Map.Entry<Integer, String> parseJson(JSONObject data)
					throws ErrorMsgException {
				try {
					// getInt throws JSONException when interval_days is missing or not numeric,
					// and the element then becomes null.
					Integer intervalDays = data.getInt("interval_days");
					String alert = data.getString("alert");
					return new SimpleMapEntry<Integer, String>(intervalDays, alert);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		});
		if(result==null||result.size()<=0)
			return appReactiveTimePeriodAlertSetting;
		// A repeated interval keeps the later alert, e.g. two items with interval_days 7 leave
		// only the second alert under key 7.
		for(int i=0;i<result.size();i++){
			Map.Entry<Integer, String> entry = result.get(i);
			appReactiveTimePeriodAlertSetting.put(entry.getKey(), entry.getValue());
		}
		return appReactiveTimePeriodAlertSetting;
	}
	
}
