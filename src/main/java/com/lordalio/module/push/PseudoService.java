package com.lordalio.module.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app and kept running, so the process, and the push connection in it, stays
 * alive while the app is in the background. It does no work of its own; the system restarts it
 * after killing it.
 */
public class PseudoService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
