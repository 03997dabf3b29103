/*
 * Fetches remote app settings from fixed endpoints through the NetworkBaseJAO helpers, through one
 * lazily created shared instance. The config and push-environment calls hand back JSON text or
 * objects. The tab-image call returns nothing: it saves the received image list in shared
 * preferences, posts a HomeTabImageChangedMessage on the default EventBus when the saved text
 * changes, and clears the saved value when the field is missing or the request throws.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.message.config.HomeTabImageChangedMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 远程配置请求处理类
 */
public class RemoteSystemConfigJAO extends NetworkBaseJAO{
	
	
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static RemoteSystemConfigJAO instance;
	
	/**
	 * 获取远程系统配置文件
	 */
	private static String API_REMOTE_SYS_CONFIG= "https://i.lordalio.com/client/android/config.json";
	
	private static String PUSH_ENV= "https://i.lordalio.com/push/env.json";
	
	public static RemoteSystemConfigJAO getInstance(){
		if(instance == null){
			instance = new RemoteSystemConfigJAO();
		}
		return instance;
	}
	
	/**
	 * 获取远程系统配置信息
	 */
	public String getRemoteSystemConfig() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(API_REMOTE_SYS_CONFIG);
		request.setParams(null);
		// The whole data object is turned back into JSON text, leaving parsing to the caller.
		return simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				return data.toString();
			}
		});
	}
	
	/**
	 * 获取推送环境配置
	 */
	public JSONObject getPushEnv() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(PUSH_ENV);
		// The data object is returned as received, with no field checks.
		return simpleJsonRequest(request, new SimpleJsonParse<JSONObject>() {
			@Override
			public JSONObject parseJson(JSONObject data) throws ErrorMsgException {
				return data;
			}
		});
	}
	
	public String getOperationActivityList() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://i.lordalio.com/app/operation/activity/list.json");
		return dataContentJsonRequest(request);
	}
	
	
	public void getServerTabImage() {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://i.lordalio.com/app/bottom/tab/list.json");
		try {
			simpleJsonRequest(request, new SimpleJsonParse<String>() {
				@Override
				public String parseJson(JSONObject data) throws ErrorMsgException {
					String jsonStr = null;
					// A missing or JSON-null "image_list" counts as having no images and wipes the
					// saved value rather than keeping the old one.
					if (data != null && !data.isNull("image_list")) {
						jsonStr = data.optString("image_list");
						String oldimages = TangYuanSharedPrefUtils.getInstance().getServerHomeTabImage();
						// Comparing with the saved text means a repeat fetch of the same list
						// posts no event; e.g. saved "" and a new non-empty list saves it and
						// posts once.
						if (!oldimages.equals(jsonStr)) {
							TangYuanSharedPrefUtils.getInstance().setServerHomeTabImage(jsonStr);
							EventBus.getDefault().post(new HomeTabImageChangedMessage(jsonStr));
						}
					} else {
						TangYuanSharedPrefUtils.getInstance().setServerHomeTabImage("");
					}
					return jsonStr;
				}
			});
		} catch (ErrorMsgException e) {
			// A failed request clears the saved images instead of passing the exception on to the
			// caller.
			e.printStackTrace();
			TangYuanSharedPrefUtils.getInstance().setServerHomeTabImage("");
		}
	}


}
