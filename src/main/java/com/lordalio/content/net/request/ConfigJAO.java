/*
 * Fetches client configuration from the API: an activity list returned as text, the home tab image
 * setting kept in AppPrefs, and the remote system config requested with the device id.
 * refreshBottomTabs is the only method that changes shared state. It writes the image value to
 * AppPrefs and posts a HomeTabImageChangedMessage on EventBus when the value differs from the
 * stored one. A single shared instance is created lazily by getInstance.
 */
package com.lordalio.content.net.request;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.message.config.HomeTabImageChangedMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ConfigJAO extends ApiRequestBase {
	
	private static ConfigJAO instance;
	
	private static String configUrl = "http://api.example/client/android/config.json";
	
	public static ConfigJAO getInstance(){
		if(instance == null){
			instance = new ConfigJAO();
		}
		return instance;
	}
	

	/**
	 * 读取活动列表
	 */
	public String getActivityList() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		String url = "http://api.example/app/operation/activity/list.json";
		request.setAction(url);
		return requestText(request);
	}
	

	public void refreshBottomTabs() {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/app/bottom/tab/list.json");
		try {
			requestObject(requestWrapper, new DataMapper<String>() {
				@Override
				public String parse(JSONObject data) throws ErrorMsgException {
					if(data!=null&&!data.isNull("image_list")){
						String imageUrl = data.optString("image_list");
						// Writing the preference before posting means a subscriber that reads
						// AppPrefs while handling the message sees the new value. An unchanged
						// value sends no message.
						if(!AppPrefs.getInstance().getServerHomeTabImage().equals(imageUrl)){
							//发出消息通知
							AppPrefs.getInstance().setServerHomeTabImage(imageUrl);
							EventBus.getDefault().post(new HomeTabImageChangedMessage(imageUrl));
						}
						return imageUrl;
					}else{
						// Clearing to an empty string means the next non-empty value differs from
						// the stored one and so posts a message; a failed request below clears it
						// the same way.
						AppPrefs.getInstance().setServerHomeTabImage("");
						return null;
					}
				}				
			});
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			AppPrefs.getInstance().setServerHomeTabImage("");
		}
	}
	
	
	public String getRemoteSystemConfig(Context context) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(configUrl);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", DeviceUtil.getDeviceUniqueId(context));
		requestWrapper.setParams(params);
		
		return requestObject(requestWrapper, new DataMapper<String>() {
			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				// Returns the whole data object re-serialized as JSON text rather than picking
				// fields from it.
				return data.toString();
			}
			
		});
	}
}
