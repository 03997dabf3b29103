package com.ixneren.gluepudding.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens with analytics support. It tells background work once the screen has been
 * destroyed.
 */
public class BaseActivity extends FragmentActivity implements ActivityStatusInterFace {

	private boolean activityStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStopped = false;
	}

	@Override
	protected void onDestroy() {
		activityStopped = true;
		super.onDestroy();
	}

	@Override
	public boolean isActivityStopped() {
		return activityStopped;
	}
}
