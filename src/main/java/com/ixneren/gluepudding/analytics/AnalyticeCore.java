/*
 * Holds the one shared analytics context and init flag. On its first initialisation it starts
 * AnalyticsManager, and it turns off that manager's sessions when the top task's activity is from
 * another package.
 */
package com.ixneren.gluepudding.analytics;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.ixneren.gluepudding.analytics.common.CommonUtils;
import com.ixneren.gluepudding.util.DeviceUtil;

import java.util.List;

public class AnalyticeCore {

	private final static String TAG = "AnalyticeCore";
	private static final AnalyticeCore analyticeCore = new AnalyticeCore();

	private boolean inited = false;
	private Context applicationContext;

	public static AnalyticeCore Shared() {
		return analyticeCore;
	}

	/**
	 * The context is stored on every call, repeats included, so a later call replaces it. The
	 * manager is set up only on the first call.
	 */
	public static synchronized void initAnalytics(Context _context) {

		
		boolean isBackgroundServiceStatus = false;
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		
		// Sessions are disabled when the top activity belongs to another package
		if (!taskList.isEmpty()) {
			ComponentName cn = taskList.get(0).topActivity;
			// This is a prefix test on the class name. With package "a.b", a top activity
			// "a.b.Main" counts as this app.
			if(cn.getClassName().startsWith(_context.getPackageName())){
				isBackgroundServiceStatus = false;
			}else{
				isBackgroundServiceStatus = true;
			}
		}
		
		analyticeCore.applicationContext = _context;

		if (analyticeCore.inited) {
			Log.e(TAG, "AnalyticeCore Already Init  !!!");
		} else {
			// The flag must be set before AnalyticsManager.init(), which throws
			// IllegalStateException unless isInited() already returns true.
			analyticeCore.inited = true;
			Log.d(TAG, "Initializing Analytics.");
			AnalyticsManager.init();

			if(isBackgroundServiceStatus){
				AnalyticsManager.shared().setCanStartSession(false);
			}
			
		}

	}

	public String generateSessionId() {
		// The id comes from the device id of the stored context, so initAnalytics must have run
		// before this is called.
		return CommonUtils.generateSessionId(DeviceUtil.getDeviceUniqueId(applicationContext));
	}

	public boolean isInited() {
		return inited;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

}
