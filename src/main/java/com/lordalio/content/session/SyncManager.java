/*
 * Singleton that forwards action strings to PumpkinRequest. The one-argument pushAction calls
 * fetchBookPumpkin, and the other two call sendPumpkin with a type and an optional value that is
 * null when omitted.
 */
package com.lordalio.content.session;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.PumpkinRequest;

public class SyncManager extends BaseManager {

	/**
	 * Created lazily by getInstance and reused after that.
	 */
	public static SyncManager instance;
	
	private PumpkinRequest requestApi;
	
	private SyncManager(){
		requestApi = PumpkinRequest.getInstance();
	}
	
	public static SyncManager getInstance(){
		if(instance == null){
			instance = new SyncManager();
		}
		return instance;
	}
	
	public void pushAction(String action) throws ErrorMsgException{
		requestApi.fetchBookPumpkin(action);
	}
	
	public void pushAction(String action, int type) throws ErrorMsgException{
		requestApi.sendPumpkin(action, type,null);
	}

	public void pushAction(String action, int type, String value) throws ErrorMsgException{
		requestApi.sendPumpkin(action, type,value);
	}
	
}
