/*
 * Polls for updates to the user's favorited books on a fixed schedule: the PeriodicTask base runs
 * process on each interval, and process sends the FavBookUpdateJAO request only while an account
 * is logged in.
 */
package com.lordalio.module.common.service;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.FavBookUpdateJAO;
import com.lordalio.content.task.PeriodicTask;

public class NoticeSyncService extends PeriodicTask<Object> {

	FavBookUpdateJAO request = null;
	
	public static NoticeSyncService instance;  
	public static NoticeSyncService getInstance() {  
		if (instance == null) {  
			instance = new NoticeSyncService();  
		  }
		  return instance;  
	}
	
	public NoticeSyncService(){
		// 5 * 60 * 1000 = 300000, which is five minutes in milliseconds.
		request = FavBookUpdateJAO.getInstance();
		setInterval(5 * 60 * 1000);
	}

	@Override
	protected void process(Object... params) throws ErrorMsgException {
		boolean isLogined = AccountManager.getInstance().isLoggedIn();
		if(isLogined){
			request.getFavrotedBookUpdated();
		}
	}
}
