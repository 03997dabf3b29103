package com.lordalio.action;

import android.app.Activity;

import com.lordalio.helper.LibActionHelper;
import com.toptechs.libaction.a.a_2;

/**
 * Runs an action that needs a signed-in user: {@link LibActionHelper#startAction}.
 */
public class ActionDispatcher extends LibActionHelper {

	public static void dispatch(Activity activity, a_2 action) {
		startAction(activity, action);
	}
}
