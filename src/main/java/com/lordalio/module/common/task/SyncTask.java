/*
 * Reloads the push notification settings from the server in the background when a user is logged
 * in; request errors are only printed, so the task always reports true.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.PushSettingsRequest;
import com.lordalio.content.session.AccountManager;

/**
 * 同步任务：主要涉及同步通知的设定
 */
public class SyncTask extends AsyncTask<String, Integer, Boolean> {
	
	public SyncTask(Context context) {
		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			if (AccountManager.getInstance().isLoggedIn()) {
				PushSettingsRequest request = new PushSettingsRequest();
				request.loadPushSettings();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return true;
	}
}
