/*
 * Fetches the activity configuration from the server and copies two optional string fields into
 * AppPrefs. It also downloads a file through the inherited downloader and resets the stored
 * activity base address when that download throws. Both methods share the AppPrefs instance held
 * by the lazily created singleton.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求活动配置接口
 */
public class ActivityRequest extends ApiRequestBase {

	public static ActivityRequest instance;
	
	private AppPrefs config = AppPrefs.getInstance();
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ActivityRequest getInstance() {
		if(instance == null) {
			instance = new ActivityRequest();
		}
		return instance;
	}
	
	public void loadActivityConfig() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("http://i.bookapp.example/config/system/activity.json");
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		requestObject(wrapper, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject jsonObject) throws ErrorMsgException {
				try {
					// Each key is stored only when it is present, not JSON null and not empty, so
					// an absent or empty value leaves the earlier AppPrefs setting in place.
					if(!jsonObject.isNull("download_base_url")) {
						String baseUrl = JSONUtil.getString(jsonObject, "download_base_url");
						if(StringUtil.isNotEmpty(baseUrl)) {
							config.setConfigSystemActivity(baseUrl);
						}
					}
					
					if(!jsonObject.isNull("risk_control_typ")) {
						String isBlack = JSONUtil.getString(jsonObject, "risk_control_typ");
						if(StringUtil.isNotEmpty(isBlack)) {
							config.setConfigAccountRiskType(isBlack);
						}
					}
					
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				// Returns true whenever parsing finishes, so callers learn of failure only through
				// ErrorMsgException.
				return true;
			}
		});
	}
	
	/**
	 * 下载文件。
	 * @param baseUrl 服务器文件地址
	 * @param saveDir 要保存到本地的文件夹
	 * @param fileName 保存到本地的名称
	 * @return 返回本地文件
	 */
	public File downloadFile(String baseUrl,String saveDir,String fileName){
		ServerRequestWrapper wrapper  = new ServerRequestWrapper();
		wrapper.setAction(baseUrl);
		// Stays null when the download throws, so a null return tells the caller the download
		// failed.
		File file = null;
		try {
			file = downloadFile(wrapper, saveDir, fileName);
		} catch (Exception e) {
			// 下载失败时恢复默认的下载地址
			config.setConfigSystemActivity("http://static.bookapp.example/activity/");
		}
		return file;
	}
}
