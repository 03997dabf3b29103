package com.ixneren.gluepudding.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Settings and hand-offs of the push client: the preferences, the receiver of push intents and
 * the handler of incoming pushes.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();

	private PushPreferences preferences = new PushPreferences();
	private Class<?> intentReceiver;
	private PushMessage pushMessage;

	public static PushManager shared() {
		return instance;
	}

	public static PushManager getInstance() {
		return instance;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(PushPreferences preferences) {
		this.preferences = preferences;
	}

	public Class<?> getIntentReceiver() {
		return intentReceiver;
	}

	public void setIntentReceiver(Class<?> intentReceiver) {
		this.intentReceiver = intentReceiver;
	}

	public void setPushMessage(PushMessage pushMessage) {
		this.pushMessage = pushMessage;
	}

	/**
	 * Passes a received push to the push message handler; without one it is only logged.
	 */
	public void deliverPush(String push) {
		Context context = PushCore.shared().getApplicationContext();
		if (pushMessage != null && context != null) {
			pushMessage.onMessage(context, push);
		} else {
			Log.w("PushManager", "No push message handler for: " + push);
		}
	}

	/**
	 * Drops the connection and connects again (e.g. after login or logout, so the server sees the
	 * current cookies).
	 */
	public void forceReconnect() {
		if (PushCore.shared().isInited()) {
			PushWorker.shared().forceReconnect();
		}
	}

	/**
	 * Stops the heartbeat, the connectivity watch and the push service.
	 */
	public static void stopService() {
		Context context = PushCore.shared().getApplicationContext();
		if (context == null) {
			return;
		}
		PushWorker.shared().stopHeartBeat();
		PushWorker.shared().teardown();
		context.stopService(new Intent(context, PushService.class));
	}
}
