/*
 * Error-code hook for the HTTP handler layer: codes 10402, 10405 and 11000 trigger the same
 * JumpReceiver broadcast that ApiRequestBase sends and return true, while all other codes return
 * false.
 */
package com.lordalio.content.network;

import android.content.ComponentName;
import android.content.Intent;

import com.ixneren.gluepudding.core.BroadcastManager;

import platform.http.handler.ErrorCodeHandler;

public class JumpBroadcaster implements ErrorCodeHandler {
	@Override public boolean handle(int code, String msg, String extra) {
    	if(code==10402 || code==10405 || code == 11000){
    		Intent intent = new Intent("com.jump.tangy");
    		// The code is sent as text, e.g. 10405 becomes "10405".
    		intent.putExtra("code", code+"");
			intent.putExtra("msg", msg);
			intent.setComponent(new ComponentName("com.lordalio","com.lordalio.module.common.broadcast.JumpReceiver"));
    		BroadcastManager.getInstance().sendBroadcast(intent);
    		return true;
    	}
		else
			return false;
	}
}
