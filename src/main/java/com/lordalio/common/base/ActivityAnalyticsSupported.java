/*
 * Base activity that ties each screen to the share client and to two analytics backends, and sets
 * the window brightness. onCreate points the share client at this activity and starts an analytics
 * session only when the manager's flag says none may start yet. Each onResume logs a page start,
 * refreshes the share context and reapplies brightness; each onPause logs a page end.
 * onActivityResult passes results to the share client's authcallback.
 */
package com.lordalio.common.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.ixneren.gluepudding.analytics.AnalyticsManager;
import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class ActivityAnalyticsSupported extends BaseActivity{
	private TangYuanSharedPrefUtils sharedPrefUtil;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		ShareClient.getInstance().updateContext(this);//设置分享的上下文
		
		// Check-then-set: the first activity to find the flag false sets it and starts the
		// session, and later activities skip startSession while the flag stays true.
		boolean isCanStartSession = AnalyticsManager.shared().isCanStartSession();
		if (!isCanStartSession) {
			AnalyticsManager.shared().setCanStartSession(true);
			AnalyticsManager.shared().startSession();
		}
		
	}

	public void onResume() {
		super.onResume();
		
		AnalyticsManager.shared().recordPageLog(this, "page_start");
		// Errors from the Umeng call or the share update are printed and swallowed, so brightness
		// is still applied.
		try {
			MobclickAgent.onResume(this);
			ShareClient.getInstance().updateContext(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		double brightness;
		if (sharedPrefUtil.isAppAloneBrightness()){
			//针对某个应用单独设置亮度
			brightness = sharedPrefUtil.getBrightness(getScreenBrightness(this));
		} else {
			//使用系统亮度
			brightness = getScreenBrightness(this);
		}
		// Clamp values at or below 10 up to 10. For example, a stored or system value of 0 becomes
		// 10, which gives 10/255 ≈ 0.039 rather than a black window.
		if (brightness <=10){
			brightness = 10;
		}
		// The system setting is on a 0–255 scale and screenBrightness takes 0–1, so 128 becomes
		// about 0.502.
		lp.screenBrightness = (float) (brightness / 255.0f);
		getWindow().setAttributes(lp);
	}

	public void onPause() {
		super.onPause();
		AnalyticsManager.shared().recordPageLog(this, "page_end");
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareClient.getInstance().authcallback(requestCode, resultCode, data);
	}
	

	
	/**
	 * Reads the system brightness setting and returns 100 when the setting is missing.
	 */
	public int getScreenBrightness(Activity activity) {
		int nowBrightnessValue = 100;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return nowBrightnessValue;
	}
}
