/*
 * Keeps reminder alarms in step with the server's reactivation settings, a map from day offset to
 * notification text. In the background it cancels every alarm listed in the locally cached
 * settings, then fetches the current settings. On the main thread it caches and schedules the
 * fetched map. If the fetch failed or returned nothing, it schedules from the cache again. Each
 * alarm is a broadcast with a fixed action whose request code is the day offset, so each offset
 * has at most one pending alarm.
 */
package com.lordalio.module.common.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.PushSettingJAO;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * 同步APP唤醒通知设置的任务
 * 
 */
public class SyncAppTimePeriodReactiveAlertTask extends AsyncTask<String, Integer, Map<Integer, String>> {

	/**
	 * setAlarmTask and cancalAlarmTask both build intents with this action and the text key below,
	 * so the pending intents they create match each other.
	 */
	public static final String APP_REACTIVE_ALARM_ACTION = "com.lordalio.alarm.app.reactive";
	public static final String APP_REACTIVE_ALARM_TEXT = "app_reactive_notification_text";
	
	private Context context;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	public SyncAppTimePeriodReactiveAlertTask(Context context){
		this.context = context;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	}
	
	@Override
	protected Map<Integer, String> doInBackground(String... params) {
		Map<Integer, String> appReactiveSetting = null;
		try {
			// 先取消原来通知
			Map<Integer, String> cachedActiveSetting = sharedPrefUtil.getAppReactiveSetting();
			// Cancelling happens before the fetch, so even when the fetch throws these alarms are
			// already cancelled; onPostExecute then sets them again from the same cache.
			Iterator<Map.Entry<Integer, String>> ite = cachedActiveSetting.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry<Integer, String> entry = ite.next();
				cancalAlarmTask(context, entry.getKey(), entry.getValue());
			}
			// 再从网络上同步一下当前的APP唤醒通知设置
			PushSettingJAO pushSettingJAO = new PushSettingJAO();
			// 获取APP唤醒设置
			appReactiveSetting = pushSettingJAO.getAppReactiveTimePeriodSetting();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return appReactiveSetting;
	}
	
	@Override
	protected void onPostExecute(Map<Integer, String> result){
		if(result == null || result.isEmpty()){
			// 如果网络出错或者没有设置项，那么获取本地缓存
			Map<Integer, String> cachedActiveSetting = sharedPrefUtil.getAppReactiveSetting();
			Iterator<Map.Entry<Integer, String>> ite = cachedActiveSetting.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry<Integer, String> entry = ite.next();
				setAlarmTask(context, entry.getKey(), entry.getValue());
			}
		}else{
			// 否则保存到本地，并且设置服务端同步的计时器。
			sharedPrefUtil.saveAppReactiveSetting(result);
			Iterator<Map.Entry<Integer, String>> ite = result.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry<Integer, String> entry = ite.next();
				setAlarmTask(context, entry.getKey(), entry.getValue());
			}
		}
	}
	
	// 设置规定日期之后的时间段提醒
	private void setAlarmTask(Context context,int dayInterval,String alertText){ 
	    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
	    Intent intent = new Intent(APP_REACTIVE_ALARM_ACTION);
	    intent.putExtra(APP_REACTIVE_ALARM_TEXT, alertText);
	    // Using dayInterval as the request code keeps alarms for different offsets apart;
	    // FLAG_UPDATE_CURRENT replaces the text of an existing alarm with the same offset.
	    PendingIntent sender = PendingIntent.getBroadcast(context, dayInterval, intent,PendingIntent.FLAG_UPDATE_CURRENT); 
	    Calendar calendar = Calendar.getInstance(); 
	    calendar.setTimeInMillis(System.currentTimeMillis()); 
	    // Example: dayInterval 3 fires three days from now at the current time of day.
	    calendar.add(Calendar.DAY_OF_YEAR, dayInterval);
	    // RTC_WAKEUP schedules by wall-clock time and wakes the device when it fires.
	    alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender); 
	} 
	
	// 取消规定日期之后的时间段提醒
	private void cancalAlarmTask(Context context,int dayInterval,String alertText){ 
	    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
	    Intent intent = new Intent(APP_REACTIVE_ALARM_ACTION);
	    intent.putExtra(APP_REACTIVE_ALARM_TEXT, alertText);
	    // The matching PendingIntent is rebuilt from the same action and request code; intent
	    // extras do not count toward the match, so the text does not affect which alarm is
	    // cancelled.
	    PendingIntent sender = PendingIntent.getBroadcast(context, dayInterval, intent,PendingIntent.FLAG_CANCEL_CURRENT); 
	    alarm.cancel(sender);
	} 
}
