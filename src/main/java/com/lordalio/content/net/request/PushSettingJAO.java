/*
 * Reads and changes the user's push-notification preferences and fetches the reactivation reminder
 * schedule. Fetched push settings are not returned; they are written straight to
 * TangYuanSharedPrefUtils as the raw JSON string. Both change methods POST a single key to the
 * same change endpoint, so each call updates one setting. That setting is either a switch sent as
 * 1 or 0 under one of the KEY_ITEM_PUSH_* names, or the push time window under push_hours. The
 * reactivation call turns a JSON array of interval and alert pairs into a map keyed by days.
 */
package com.lordalio.content.net.request;

import android.annotation.SuppressLint;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.SimpleMapEntry;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app push 设定获取和更新
 */
public class PushSettingJAO extends NetworkBaseJAO {
	// 作为获取和设置推送时间
	private static final String API_GET_PUSH_SETTING = "http://api.readingapp.example/user/settings/push.json";
	/**
	 * Shared by both change methods; which setting changes depends only on the param key sent.
	 */
	private static final String API_PUTH_SETTING_CHANG = "http://api.readingapp.example/user/settings/change.json";

	// 获取app促活提醒时间设置
	private static final String API_APP_REACTIVE_TIME_SETTING = "http://api.readingapp.example/config/client/reactivation/android.json";

	/** 获取和更新用户推送设置时候的 数据参数keys */
	public static final String KEY_ITEM_PUSH_FANS = "push_funs";//粉丝关注
	public static final String KEY_ITEM_PUSH_FAVED_BOOK = "push_book_faved";//书籍收藏
	public static final String KEY_ITEM_PUSH_COMMENT = "push_comment";//书籍评论
	public static final String KEY_ITEM_PUSH_FORUM = "push_official_forum";//官方论坛帖子被回复->被问
	/**
	 * changePushTimePeriod passes its value through as given; this class neither builds nor checks
	 * its format.
	 */
	public static final String KEY_ITEM_PUSH_TIME = "push_hours";//推送时段 App 保存为json字符串

	/**
	 * 从服务器获取后台推送设定状态
	 * 
	 * @throws ErrorMsgException
	 */
	public void getReceiveMsgSetting() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_GET_PUSH_SETTING);
		// Whatever string the base request returns is saved as is; nothing here parses or
		// validates it.
		String result = this.dataContentJsonRequest(requestWrapper);
		// 保存设置获取到 保存到本地
		TangYuanSharedPrefUtils.getInstance().savePushSettingSwitchJson(result);
	}

	/**
	 * 更新推送时段
	 * 
	 * @param receive
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean changePushTimePeriod(String receive)
			throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_ITEM_PUSH_TIME, receive);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return isServerResponseOK(requestWrapper);
	}

	/**
	 * 更新 某 推送接收 定制 1 开启 0关闭
	 * 
	 * @param receiveKey
	 * @param receiveBoolean
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean changeReceivePushMsg(String receiveKey, boolean receiveBoolean)
			throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// For example, changeReceivePushMsg(KEY_ITEM_PUSH_COMMENT, true) posts push_comment=1, and
		// false posts push_comment=0.
		params.put(receiveKey, receiveBoolean ? "1" : "0");
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_PUTH_SETTING_CHANG);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return isServerResponseOK(requestWrapper);
	}

	/**
	 * 获取已经激活的app用户 长时间未启动 的 促使app再次激活提示设置
	 * @throws ErrorMsgException 
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, String> getAppReactiveTimePeriodSetting() throws ErrorMsgException{
		// interval_days 几天内未启动提示 alert提示内容文字
		Map<Integer, String> appReactiveTimePeriodAlertSetting = new HashMap<Integer, String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_APP_REACTIVE_TIME_SETTING);
		List<Map.Entry<Integer, String>> result = arrayJsonRequest(requestWrapper, new SimpleJsonParse<Map.Entry<Integer, String>>(){
			//将服务器推送设置结果 解析成 自定义的 Entry对象
			@Override
			public Map.Entry<Integer, String> parseJson(JSONObject dataJson)
					throws ErrorMsgException {
				// A JSON error makes this item null instead of failing the whole request.
				SimpleMapEntry<Integer, String> timeAlertSettingSimpleEntry = null;
				try {
					Integer intervalDays = dataJson.getInt("interval_days");
					String alert = dataJson.getString("alert");
					//将该设置项实体化 做个对象 实现map接口的 entry 
					timeAlertSettingSimpleEntry = new SimpleMapEntry<Integer, String>(intervalDays, alert);//封装 时间和alter内容
				} catch (JSONException e) {
					e.printStackTrace();
					timeAlertSettingSimpleEntry = null;
				}
				return timeAlertSettingSimpleEntry;
			}
		});
		if(result != null && result.size()>0){
			//将每个 Entry取出来，put到map中批量返回
			for(int i=0;i<result.size();i++){//循环遍历
				Map.Entry<Integer, String> itemEntry = result.get(i);
				// A later entry with the same interval_days replaces an earlier one, e.g. (3, "a")
				// then (3, "b") leaves 3 mapped to "b".
				appReactiveTimePeriodAlertSetting.put(itemEntry.getKey(), itemEntry.getValue());
			}
		}
		// A null or empty result gives an empty map, never null.
		return appReactiveTimePeriodAlertSetting;
	}
}
