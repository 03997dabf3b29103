package com.ixneren.gluepudding.core;

import android.content.Intent;

/**
 * Sends broadcasts through the application context, so they reach receivers declared in the
 * manifest as well as registered ones.
 */
public class BroadcastManager {

	private static final BroadcastManager instance = new BroadcastManager();

	public static BroadcastManager getInstance() {
		return instance;
	}

	public void sendBroadcast(Intent intent) {
		BaseApp.getApp().sendBroadcast(intent);
	}
}
