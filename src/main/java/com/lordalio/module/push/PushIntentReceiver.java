package com.lordalio.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordalio.module.portlet.HomeActivity;

/**
 * Receives the tap on a push notification and opens the home screen with the push's target,
 * which the home screen then routes to.
 */
public class PushIntentReceiver extends BroadcastReceiver {

	/** The target (a typ:// or web link) of the tapped push. */
	public static final String EXTRA_TARGET = "TYP_TARGET";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent home = new Intent(context, HomeActivity.class);
		home.putExtra("NitificationPushTarget", true);
		home.putExtra("TYP_TARGET", intent.getStringExtra(EXTRA_TARGET));
		home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}
}
