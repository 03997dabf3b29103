/*
 * Handles the app's own foreground and background broadcasts. Going to the background stops the
 * energy countdown and saves the current time in AppPrefs. Coming back resumes the countdown and,
 * once the configured splash interval has passed since that saved time, sends the user to the
 * gesture lock screen or to FlashActivity. The saved time is the state the two branches share, so
 * a come-back with no recorded go-back (stored time 0) never redirects.
 */
package com.lordalio.module.common.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordalio.application.ActivityTracker;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.module.portlet.FlashActivity;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.vip.VipGestureLockActivity;

import java.util.Date;
import java.util.List;

/**
 * 此广播接收器处理app的切后台(gone)和切前台(come back)操作，
 * 目前作用：显示splash activity
 */
public class ComeBackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取APP进入前台的广播
		if(intent.getAction().equals("com.lordalio.comeback")){
			
			EnergyManager.getInstance().resumeCountdown();

			long splashTime = AppConfigManager.getInstance().getBackgroundSplashTime();
			long nowTime = new Date().getTime();
			long goBackTime = AppPrefs.getInstance().getGoBackTime();
			
			// Example: a splash time of 30000 ms, a saved time of 1000000 and a current time of
			// 1031000 give a gap of 31000, which is at least 30000, so the redirect logic runs.
			if(goBackTime != 0 && (nowTime - goBackTime >= splashTime)){		
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the topmost task is requested, and its top activity decides whether the
				// splash screen is already showing.
				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
				if(list == null){
					return;
				}
				String topActivityClassName = list.get(0).topActivity.getClassName();		
				//如果开启了手势密码则跳转到手势密码页
				if( AccountManager.getInstance().isLoggedIn() 
						&& AccountManager.getInstance().getAccount().hasGestureLock()
						&& AccountManager.getInstance().getAccount().isWriteVip()){	
					// The gesture lock takes precedence over the splash screen. It applies only
					// when a logged-in account has a gesture lock and is a write VIP, and the
					// return skips the FlashActivity check.
					Intent lockIntent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), VipGestureLockActivity.class);
					ActivityTracker.getInstance().getCurrentActivity().startActivity(lockIntent);
					// Passing 0 for both animations makes the new screen appear without a
					// transition.
					ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(0, 0);
					return;
				}
				//如果不是FlashActivity跳转到FlashActivity
				if(!topActivityClassName.equals(FlashActivity.class.getName())){
					Intent flashIntent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), FlashActivity.class);
					// EXTRA_FROM_FLAG set to true marks this launch of FlashActivity as coming
					// from this receiver.
					flashIntent.putExtra("EXTRA_FROM_FLAG", true);
					ActivityTracker.getInstance().getCurrentActivity().startActivity(flashIntent);
					ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(0, 0);
				}
			}
		} else if (intent.getAction().equals("com.lordalio.goback")) { //获取APP退后台的广播
			
			EnergyManager.getInstance().finishCountdown();
			
			long nowTime = new Date().getTime();
			// This stored time is what the next come-back broadcast compares against.
			AppPrefs.getInstance().setGoBackTime(nowTime);
		}
	}

}
