package com.ixneren.gluepudding.push;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the embedded push client: keeps the application context and starts the worker
 * once.
 */
public class PushCore {

	private static final PushCore instance = new PushCore();

	private Context applicationContext;
	private boolean inited = false;

	public static PushCore shared() {
		return instance;
	}

	public static synchronized void initPush(Context context) {
		instance.applicationContext = context.getApplicationContext();
		if (instance.inited) {
			Log.e("PushCore", "PushCore already initialized");
			return;
		}
		instance.inited = true;
		PushWorker.init(instance.applicationContext);
	}

	public boolean isInited() {
		return inited;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
