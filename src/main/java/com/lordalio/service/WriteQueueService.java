/*
 * A started service that keeps a task rescheduling itself on a Handler every 30 seconds from
 * creation until destruction; the task does no other work.
 */
package com.lordalio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class WriteQueueService extends Service{
	private Handler mPeriodicEventHandler;
	private final int PERIODIC_EVENT_TIMEOUT = 30000;
	
	// 每隔 PERIODIC_EVENT_TIMEOUT 毫秒重新调度自身
	private Runnable doPeriodicTask = new Runnable(){
		@Override
		public void run() {
			mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		mPeriodicEventHandler = new Handler();
		mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
	}
	
	@Override
	public void onDestroy() {
		// Removing the pending callback ends the self-rescheduling chain.
		mPeriodicEventHandler.removeCallbacks(doPeriodicTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to it.
		return null;
	}
}
