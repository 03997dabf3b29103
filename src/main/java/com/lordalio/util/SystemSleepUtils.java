/*
 * Swaps the system screen-off timeout for the app's chosen sleep time and later puts the old value
 * back. setSystemSleepTime saves the current value into SLEEPTIME before writing the preference
 * value, so it must run before restoreSleepTime; otherwise restoreSleepTime writes the initial -1.
 */
package com.lordalio.util;

import android.content.Context;
import android.provider.Settings;

import com.lordalio.content.local.TangYuanSharedPrefUtils;

public class SystemSleepUtils {

	private static int SLEEPTIME = -1;

	private static boolean isFlag = true;

	// 恢复设置的系统休眠时间
	public static void restoreSleepTime(Context context) {
		if (isFlag) {
			Settings.System.putInt(context.getContentResolver(), 
					Settings.System.SCREEN_OFF_TIMEOUT, SLEEPTIME);
		}
	}

	// 保存当前系统休眠时间，并设置为用户选择的休眠时间
	public static void setSystemSleepTime(Context context) {
		try {
			SLEEPTIME = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT,
					sharedPrefUtil.getSleepTime());
		} catch (Settings.SettingNotFoundException e) {
			// Once this is false, restoreSleepTime never writes again for the rest of the process.
			isFlag = false;
		}
	}

}
