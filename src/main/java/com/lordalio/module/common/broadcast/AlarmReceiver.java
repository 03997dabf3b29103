/*
 * Turns two alarm broadcasts into system notifications. onReceive checks the intent action and,
 * for the app-reactivation action or the book-publish action, reads that action's text extra and
 * hands it to the matching builder. Each builder posts a notification titled with the app name
 * that opens FlashActivity or HomeActivity when tapped. Both builders post with id 0, so a newer
 * notification of either kind replaces whichever one is showing.
 */
package com.lordalio.module.common.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.push.PushCore;
import com.lordalio.module.portlet.FlashActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.qq.e.R;

public class AlarmReceiver extends BroadcastReceiver {

	// 显示APP激活的Notification
	private void showAppReactiveNotification(Context context, String text) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = context.getResources().getString(R.string.app_name);
		Intent innerIntent = new Intent(Intent.ACTION_MAIN);
		innerIntent.setClass(context, FlashActivity.class);
		// NEW_TASK is needed because the activity is started from a receiver context rather than
		// from an activity.
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the notification's tap works
		// a single time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, innerIntent,PendingIntent.FLAG_ONE_SHOT);
        // The builder uses the push core's application context, not the receiver's context.
        // DEFAULT_SOUND plays the default sound, and setWhen stamps the current time.
        Notification notification = new Notification.Builder(PushCore.shared().getApplicationContext()).setAutoCancel(true).setContentTitle(contentTitle).setContentText(text).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.mipmap.ic_notification).setWhen(System.currentTimeMillis()).build();
		// Assigning flags replaces whatever the builder set and leaves only auto-cancel, so the
		// notification is removed once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
	}
	
	// 显示作品发布提醒的Notification
	private void showBookPublishNotification(Context context, String text) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = context.getResources().getString(R.string.app_name);
		Intent innerIntent = new Intent(Intent.ACTION_MAIN);
		innerIntent.setClass(context, HomeActivity.class);
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		innerIntent.putExtra("protlet_tab_index", 2);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, innerIntent,PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new Notification.Builder(PushCore.shared().getApplicationContext()).setAutoCancel(true).setContentTitle(contentTitle).setContentText(text).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.mipmap.ic_notification).setWhen(System.currentTimeMillis()).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The two action checks are independent. An intent matching neither action does nothing,
		// and a missing text extra gives the notification null content text.
		if("com.lordalio.alarm.app.reactive".equals(intent.getAction())) {
			String notificationText = intent.getStringExtra("app_reactive_notification_text");
			showAppReactiveNotification(context, notificationText);
		}
		
		if("com.lordalio.alarm.reactive.book.publish".equals(intent.getAction())) {
			String notificationText = intent.getStringExtra("reactive_book_publish_notification_text");
			showBookPublishNotification(context, notificationText);
		}
	}

}
