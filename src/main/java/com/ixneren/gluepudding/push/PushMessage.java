package com.ixneren.gluepudding.push;

import android.content.Context;

/**
 * Handles the text of each push the client receives (e.g. by showing a notification whose intent
 * goes to PushManager's intent receiver).
 */
public abstract class PushMessage {

	public abstract void onMessage(Context context, String message);
}
