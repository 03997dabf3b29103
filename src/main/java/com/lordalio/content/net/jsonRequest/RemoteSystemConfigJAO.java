/*
 * Fetches a remote client configuration file through a lazily created shared instance and returns
 * the parsed JSON serialized back to text.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

import org.json.JSONObject;

public class RemoteSystemConfigJAO extends NetworkBaseJAO{

	
	private static RemoteSystemConfigJAO instance;
	private static String API_REMOTE_SYS_CONFIG = "http://static.readerapp.example/client/android/config.json";
	
	/**
	 * Creates the instance on first call and returns the same object after that.
	 */
	public static RemoteSystemConfigJAO getInstance(){
		if(instance == null){
			instance = new RemoteSystemConfigJAO();
		}
		
		return instance;
	}
	
	public String getRemoteSystemConfig() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_REMOTE_SYS_CONFIG);
		// No parameters and no cookie handling are set, so the config is fetched as a plain
		// request.
		requestWrapper.setParams(null);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				return data.toString();
			}
		});
	}
}
