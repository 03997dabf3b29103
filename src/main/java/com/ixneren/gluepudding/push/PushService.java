/*
 * Handles starts that carry the heartbeat action: only when the push core is initialized and the
 * worker is not in its holding pattern does it first reset a stuck connection and then send the
 * heartbeat; other starts do nothing.
 */
package com.ixneren.gluepudding.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Woken by the heartbeat alarm: reconnects a dropped connection and logs the heartbeat.
 */
public class PushService extends Service {

	public static final String ACTION_HEARTBEAT = "com.ixneren.gluepudding.push.HEARTBEAT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_HEARTBEAT.equals(intent.getAction()) && PushCore.shared().isInited()
				&& !PushWorker.shared().isInHoldingPattern()) {
			PushWorker.shared().resetStuckConnection();
			PushWorker.shared().connectionHeartbeat();
		}
		// Not sticky, so the system does not restart a killed service with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
