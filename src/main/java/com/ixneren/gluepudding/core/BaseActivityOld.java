package com.ixneren.gluepudding.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the older screens (the title bar screens and the reader). It names the page by its
 * class and tells background work once the screen has been destroyed.
 */
public class BaseActivityOld extends FragmentActivity implements ActivityStatusInterFace {

	protected String TAG = getClass().getSimpleName();

	/**
	 * False from onCreate until onDestroy.
	 */
	protected boolean isActivityStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivityStopped = false;
	}

	@Override
	protected void onDestroy() {
		isActivityStopped = true;
		super.onDestroy();
	}

	@Override
	public boolean isActivityStopped() {
		return isActivityStopped;
	}
}
