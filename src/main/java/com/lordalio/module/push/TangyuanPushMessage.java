package com.lordalio.module.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.push.PushMessage;
import com.lordalio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows each push from the push connection as a notification. A push is a JSON object with its
 * "title", its text under "content" and its target under "action"; tapping the notification
 * hands the target to PushManager's intent receiver. A push that is not such an object is shown
 * as plain text.
 */
public class TangyuanPushMessage extends PushMessage {

	private static final String CHANNEL_ID = "push";
	private static TangyuanPushMessage instance;

	private final Context context;
	private int notificationId;

	private TangyuanPushMessage(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TangyuanPushMessage shared(Context context) {
		if (instance == null) {
			instance = new TangyuanPushMessage(context);
		}
		return instance;
	}

	@Override
	public void onMessage(Context context, String message) {
		String title = context.getString(R.string.app_name);
		String content = message;
		String action = null;
		try {
			JSONObject push = new JSONObject(message);
			title = push.optString("title", title);
			content = push.optString("content", "");
			action = push.optString("action", null);
		} catch (JSONException e) {
			// not JSON: the whole text is shown
		}
		if (TextUtils.isEmpty(content)) {
			return;
		}
		notify(title, content, action);
	}

	private synchronized void notify(String title, String content, String action) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		Class<?> receiver = PushManager.getInstance().getIntentReceiver();
		if (receiver != null) {
			Intent intent = new Intent(context, receiver);
			intent.putExtra(PushIntentReceiver.EXTRA_TARGET, action);
			notificationId++;
			builder.setContentIntent(PendingIntent.getBroadcast(context, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(notificationId, builder.build());
	}
}
