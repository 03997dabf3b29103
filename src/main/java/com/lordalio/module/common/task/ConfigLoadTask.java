/*
 * Keeps the app reactivation reminder alarms in step with a server configuration that maps a delay
 * in days to a notification text. In the background it first cancels every alarm recorded in
 * AppPrefs, then requests the new map. On the UI thread it stores and schedules the new map, or
 * reschedules the stored one if the request failed or returned nothing. Each alarm is a broadcast
 * to AlarmReceiver whose request code is its day delay, which is how scheduleAlarm and cancelAlarm
 * refer to the same alarm.
 */
package com.lordalio.module.common.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.PushSettingsRequest;
import com.lordalio.module.common.broadcast.AlarmReceiver;

import java.util.Calendar;
import java.util.Map;

/**
 * 从服务器加载App激活提醒的配置，并据此设置提醒闹钟
 */
public class ConfigLoadTask extends AsyncTask<String, Integer, Map<Integer, String>> {
	private Context context;
	
	private AppPrefs appPrefs;
	
	public ConfigLoadTask(Context context) {
		this.context = context;
		appPrefs = AppPrefs.getInstance();
	}
	
	private void scheduleAlarm(Context context, int daysdelay, String hintMsg) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.lordalio.alarm.app.reactive");
		intent.putExtra("app_reactive_notification_text", hintMsg);
		intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), AlarmReceiver.class.getName()));
		// Using the day delay as the request code keeps one alarm per delay, and
		// FLAG_UPDATE_CURRENT replaces the text extra of a matching pending broadcast; a delay of
		// 3, for example, fires three calendar days from now.
		PendingIntent sender = PendingIntent.getBroadcast(context, daysdelay, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar triggerCalendar = Calendar.getInstance();
		triggerCalendar.setTimeInMillis(System.currentTimeMillis());
		triggerCalendar.add(Calendar.DAY_OF_YEAR, daysdelay);
		am.set(AlarmManager.RTC_WAKEUP, triggerCalendar.getTimeInMillis(), sender);
	}
	
	@Override
	protected Map<Integer, String> doInBackground(String... params) {
		
		// 首先取消之前设置的激活通知
		Map<Integer, String> timePeriodMap = appPrefs.getReactiveTimePeriod();
		// Cancelling before the fetch means a delay dropped from the new server map leaves no
		// stale alarm behind.
		for (Map.Entry<Integer, String> entry : timePeriodMap.entrySet()) {
			int daysdelay = entry.getKey();
			String hintMsg = entry.getValue();
			cancelAlarm(context, daysdelay, hintMsg);
		}
		
		try {
			PushSettingsRequest request = new PushSettingsRequest();
			return request.getReactivationAlerts();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	protected void onPostExecute(Map<Integer, String> result) {
		if (result == null || result.isEmpty()) {
			// 从服务加载失败，则直接启动上次重启时所使用的激活设置
			Map<Integer, String> timePeriodMap = appPrefs.getReactiveTimePeriod();
			for (Map.Entry<Integer, String> entry : timePeriodMap.entrySet()) {
				int daysdelay = entry.getKey();
				String hintMsg = entry.getValue();
				scheduleAlarm(context, daysdelay, hintMsg);
			}
		} else {
			// 将结果缓存下来
			appPrefs.setReactiveTimePeriod(result);
			// 根据结果重新配置App激活提醒
			for (Map.Entry<Integer, String> entry : result.entrySet()) {
				int daysdelay = entry.getKey();
				String hintMsg = entry.getValue();
				scheduleAlarm(context, daysdelay, hintMsg);
			}
		}
		
	}
	
	/**
	 * 取消一个激活时间提醒闹钟
	 */
	private void cancelAlarm(Context context, int daysdelay, String hintMsg) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.lordalio.alarm.app.reactive");
		intent.putExtra("app_reactive_notification_text", hintMsg);
		intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), AlarmReceiver.class.getName()));
		// PendingIntent matching ignores extras, so the same action, component and request code
		// are enough to find the alarm set by scheduleAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, daysdelay, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		am.cancel(sender);
	}
	
}
