/*
 * Collects facts about the device and the application once, in the constructor, from Build, the
 * display metrics, the default locale and the package manager. The session id is not set by the
 * constructor and stays null until setSessionId is called.
 */
package com.ixneren.gluepudding.analytics.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.DeviceUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * The device and application a log session comes from; written once per session as the meta
 * file.
 */
public class MetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sessionId;
	private String deviceId;
	private String platform = "android";
	private String osVersion;
	private String model;
	private String resolution;
	private String language;
	private String packageName;
	private String appVersion;

	public MetaData(Context context) {
		deviceId = DeviceUtil.getDeviceUniqueId(context);
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, a screen 1080 pixels wide and 1920 high gives "1080x1920".
		resolution = metrics.widthPixels + "x" + metrics.heightPixels;
		language = Locale.getDefault().toString();
		packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// For example, versionName "2.1" with versionCode 30 gives "2.1(30)". Any exception
			// during the lookup leaves the value as "".
			appVersion = info.versionName + "(" + info.versionCode + ")";
		} catch (Exception e) {
			appVersion = "";
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
