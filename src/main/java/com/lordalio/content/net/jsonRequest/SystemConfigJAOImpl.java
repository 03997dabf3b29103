/*
 * Keeps the activity-page base URL in shared preferences and downloads activity zip packages. A
 * configuration request writes the server's download_base_url into preferences. When the request
 * or the download fails, a fixed static base URL is written instead. Both methods handle failures
 * themselves and do not throw.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigJAOImpl extends NetworkBaseJAO {
	/**系统配置读取-活动页配置*/
	private final static String API_CONFIG_ACTIVITY = "http://api.storyapp.example/config/system/activity.json";
	
	public static SystemConfigJAOImpl instance;
	/**
	 * Preferences helper taken once when the instance is created and used for every later write.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	
	/**
	 * Creates the instance on the first call and returns that same object afterward.
	 */
	public static SystemConfigJAOImpl getInstance() {
		if (instance == null) {
			instance = new SystemConfigJAOImpl();
		}
		return instance;
	}

	/**
	 * 读取系统配置-活动页配置
	 */
	public void updateConfigSystemActivity() {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_CONFIG_ACTIVITY);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		try {
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {	
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					String download_base_url = JSONUtil.getString(data, 
							"download_base_url");
					// An empty or missing download_base_url leaves the stored value unchanged
					// rather than clearing it.
					if(StringUtil.isNotEmpty(download_base_url)){
						sharedPrefUtil.setConfigSystemActivity(download_base_url);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		} catch (Exception e) {
			sharedPrefUtil.setConfigSystemActivity("http://static.storyapp.example/activity/");
		}
	}
	
	/**
	 * 下载活动包zip
	 * @param url
	 * @param saveDir
	 * @param fileName
	 * @return
	 */
	public File downLoadActivityZip(String url, String saveDir, String fileName){
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(url);
		File file = null;
		try {
			// Returns null if the download throws; in that case the stored activity base URL is
			// also reset to the static fallback.
			file = download(requestWrapper, saveDir, fileName);
		} catch (Exception e) {
			sharedPrefUtil.setConfigSystemActivity("http://static.storyapp.example/activity/");
		}
		return file;
	}
}
