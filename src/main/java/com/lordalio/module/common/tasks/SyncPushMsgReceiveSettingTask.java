/*
 * Fetches the push message receive settings from the server in the background, only when a user is
 * logged in. The fetched result is not used here, and the task returns true even when the request
 * fails and its error is printed.
 */
package com.lordalio.module.common.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.PushSettingJAO;

/**
 * @批注 同步消息接收设置
 * 
 */
public class SyncPushMsgReceiveSettingTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	
	public SyncPushMsgReceiveSettingTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			if(AccountManager.getInstance().isLogined()){
				new PushSettingJAO().getReceiveMsgSetting();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return true;
	}
}
