/*
 * Fetches the system configuration JSON and caches the raw string in shared preferences through
 * TangYuanSharedPrefUtils. Each query method re-parses that cached string on every call. When the
 * cache is absent or cannot be parsed, they return a default: false, "" or an empty list. The
 * singleton is created lazily on first getInstance.
 */
package com.lordalio.module.common.manager;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.SignLengthType;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.BaseManager;
import com.lordalio.content.net.jsonRequest.RemoteSystemConfigJAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigManager extends BaseManager {
	 public static SystemConfigManager instance = null;
	 private TangYuanSharedPrefUtils sharedPrefUtil = null;
	 private RemoteSystemConfigJAO sysConfigJAO = null;
	 
	 public SystemConfigManager(){
		 sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		 sysConfigJAO = RemoteSystemConfigJAO.getInstance();
	 }
	 
	 public static SystemConfigManager getInstance(){
		if (instance == null){
			instance = new SystemConfigManager();
		}
		return instance;
	 }
	 /**
	  * 请求系统配置
	  */
	 public void remoteSystemConfig(){
		 // A non-empty response overwrites the cache. An empty response or an ErrorMsgException
		 // keeps the previous cache.
		 try {
			 String json = sysConfigJAO.getRemoteSystemConfig();
			 if (StringUtil.isNotEmpty(json)) {
				 sharedPrefUtil.setSystemConfig(json);
			}
		}
		catch (ErrorMsgException e) {
 			e.printStackTrace();
		} 
	 }
	 /**
	  * 返回配置中是否开启分享
	  * @return
	  */
	 public boolean isShare(){
		boolean isFlag = false;
		String jstr = sharedPrefUtil.getSystemConfig();
		if (StringUtil.isEmpty(jstr)) {
			isFlag = false;
		} 
		try {
			if (jstr != null && jstr.length() > 0) {
 				JSONObject obj = new JSONObject(jstr);
 				// share_sns is read from the nested data object only when the top-level code is 0.
 				// The other queries read min_code, warning and sign at the top level.
 				int dataStatus = JSONUtil.getInt(obj, "code");
 				if (dataStatus == 0) {
 					JSONObject object = obj.getJSONObject("data");
 					isFlag = JSONUtil.getBoolean(object, "share_sns");
				}
			}
		} catch (Exception e) {
			
		}
		return isFlag;
	 }
	 
	 /**
	  * 返回是否强制更新
	  * @return
	  */
	 public boolean isCompulsoryUpdate(){
		boolean isFlag = false;
		String jstr = sharedPrefUtil.getSystemConfig();
		if (StringUtil.isEmpty(jstr)) {
			isFlag = false;
		}
		 try {
	    	if (jstr != null && jstr.length() > 0) {
	 			JSONObject obj = new JSONObject(jstr);
	 			// Update is forced when the installed version code is below min_code. For example,
	 			// version 12 with min_code 15 gives true, and 15 with 15 gives false.
	 			int minCode = JSONUtil.getInt(obj, "min_code");
	 			int code = TangYuanApp.getInstance().getVersionCode();
	 			if (code < minCode ){
	 				isFlag = true;
	 			}else{
	 				isFlag = false;
	 			}
			}
		} catch (JSONException e) {
 		}
		 return isFlag;
	 }
	 /**
	  * 返回强制更新提示信息
	  * @return
	  */
	 public String isCompulsoryUpdateMessage(){
		String jstr = sharedPrefUtil.getSystemConfig();
		String isFlag = "";
		if (StringUtil.isEmpty(jstr)) {
			isFlag = "";
		}
		 try {
	    	if (jstr != null && jstr.length() > 0) {
	 			JSONObject obj = new JSONObject(jstr);
	 			// Returns the warning text, or "" when no configuration is cached or the cached
	 			// string fails to parse.
	 			isFlag = JSONUtil.getString(obj, "warning");
			}
		} catch (JSONException e) {
 		}
		 return isFlag;
	 }
	 
	 /**
	  * 获取签约选项
	  * @return
	  */
	 public ArrayList<SignLengthType> getSingTypes() {
		 
		 ArrayList<SignLengthType> datas = new ArrayList<SignLengthType>();
		 String jstr = sharedPrefUtil.getSystemConfig();
		 try {
			if (jstr != null && jstr.length() > 0) {
 				JSONObject obj = new JSONObject(jstr);
				// getJSONArray throws when "sign" is missing, and the catch returns an empty list.
				// A failing element stops the loop but keeps the entries already added.
				JSONArray arrayJson = obj.getJSONArray("sign");
				int size = 0;
				if (arrayJson == null) {
					size = 0;
				}else{
					size = arrayJson.length();
				}
				for (int i = 0; i < size; i++) {
					JSONObject resultJson = arrayJson.getJSONObject(i);
					SignLengthType signType = new SignLengthType();
					signType.setId(JSONUtil.getInt(resultJson, "id"));
					signType.setDesc(JSONUtil.getString(resultJson, "desc"));
					signType.setOutline(JSONUtil.getBoolean(resultJson, "outline"));
					datas.add(signType);
				}
			}
		} catch (Exception e) {
		}
		 return datas;
	 }
}
