/*
 * Builds the registration message that a device sends over the push websocket. The constructor
 * collects the OS version, a unique device id, the app version and the last global message ids.
 * toJsonStirng then joins them into a JSON object.
 */
package com.lordalio.module.push;

import android.content.Context;

import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.google.gson.Gson;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.Map;

public class WebsocketDeviceRegister {
	private String type = "registerDevice";
	private String clientType = "android";
	private String clientInfo = "";
	private String deviceToken = "";
	private String appVersion = "";
	/**
	 * This is the only field passed through Gson. If it is null, Gson writes the literal null.
	 */
	private Map<String, Long> lastGlobalMsgIds;

	public WebsocketDeviceRegister(Context ctx) {
		clientInfo = "android-" + DeviceUtil.getMobileOSVersion();
		deviceToken = DeviceUtil.getDeviceUniqueId(ctx);
		appVersion = AndroidUtil.getAppVersion(ctx);
		lastGlobalMsgIds = TangYuanSharedPrefUtils.getInstance().getLastGlobalMsgIds();
	}

	public String toJsonStirng() {
		StringBuffer jsonString = new StringBuffer("");
		// The result has the form {"type":"registerDevice","data":{ "clientType":
		// "android","clientInfo":"android-…","deviceToken":"…","appVersion":"…","lastGlobalMsgIds":{…}}
		// } with spaces after some braces. The other string fields are added as they are, inside
		// quotes.
		jsonString.append("{").append("\"type\"").append(":").append("\"").append(type).append("\"").append(",");
		jsonString.append("\"data\"").append(":").append("{").append(" ");
		jsonString.append("\"clientType\"").append(": ").append("\"").append(clientType).append("\"").append(",");
		jsonString.append("\"clientInfo\"").append(":").append("\"").append(clientInfo).append("\"").append(",");
		jsonString.append("\"deviceToken\"").append(":").append("\"").append(deviceToken).append("\"").append(",");
		jsonString.append("\"appVersion\"").append(":").append("\"").append(appVersion).append("\"").append(",");
		jsonString.append("\"lastGlobalMsgIds\"").append(":").append(new Gson().toJson(lastGlobalMsgIds));
		// The first brace closes data and the second closes the outer object, so these two appends
		// must stay in this order.
		jsonString.append("}").append(" ");
		jsonString.append("}").append(" ");
		return jsonString.toString();
	}
}
