/*
 * Copies server-driven settings into TangYuanSharedPrefUtils and downloads activity archives.
 * updateConfigSystemActivity reads two optional keys and saves only the non-empty ones, so a
 * missing or blank key leaves the previously stored value in place. downLoadActivityZip delegates
 * to the inherited download. On any exception it resets the stored activity address to a fixed
 * default and returns null, so callers must check for null.
 */
package com.lordalio.content.net.request;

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

public class SystemConfigJAO extends NetworkBaseJAO{
	public static SystemConfigJAO instance;
	/**
	 * Captured once when the shared instance is created, and used by both the parse callback and
	 * the download failure path.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil=TangYuanSharedPrefUtils.getInstance();
	/**活动首页地址**/
	private static final String API_CONFIG_ACTIVITY="http://i.readapp.example/config/system/activity.json";
	
	public static SystemConfigJAO getInstance(){
		if(instance==null){
		    instance=new SystemConfigJAO();
		}
		return instance;
	}
	
	/**
	 * 更新配置 活动首页地址
	 * @throws ErrorMsgException 
	 */
	public void updateConfigSystemActivity() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_CONFIG_ACTIVITY);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The Boolean result is discarded. The callback exists only for its side effect of writing
		// preferences.
		simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// A missing or JSON-null download_base_url becomes "". isNotEmpty then skips
					// the write, so an earlier saved address survives.
					String changePage=data.isNull("download_base_url")?"":JSONUtil.getString(data, "download_base_url");
					if(StringUtil.isNotEmpty(changePage)){
						//保存活动首页地址到本地
						sharedPrefUtil.setConfigSystemActivity(changePage);
					}
					//保存风控URL
					String riskTypUrl = data.isNull("risk_control_typ")?"":JSONUtil.getString(data, "risk_control_typ");
					if(StringUtil.isNotEmpty(riskTypUrl)){
						sharedPrefUtil.saveAccountRiskTypUrl(riskTypUrl);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				// Returns true whenever parsing finishes; this carries no information about
				// whether either value was stored.
				return true;
			}
		});
	}
	/**
	 * 下载专训活动压缩包
	 * @param url
	 * @param saveDir
	 * @param fileName
	 * @return
	 */
	public File downLoadActivityZip(String url,String saveDir,String fileName){
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(url);
		File file=null;
		try {
			// Any exception from download, not only an I/O error, takes the fallback path below.
			file=download(requestWrapper, saveDir, fileName);
		} catch (Exception e) {
			//下载失败，重置下载地址
			sharedPrefUtil.setConfigSystemActivity("http://static.readapp.example/activity/");
			return null;
		}
		return file;
	}
}
