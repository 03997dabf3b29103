/*
 * Fetches remote share-message templates as JSON and returns them as text. It goes through a
 * shared instance, and the inherited request helper's callback reports its result via the jstr
 * field.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

import org.json.JSONObject;

public class ShareMessageJAO extends NetworkBaseJAO{
	
	private static ShareMessageJAO instance;
	private static String SHARE_MESSAGE_TEMPLATE = "http://static.readerapp.example/client/share/templates.json";
	/**
	 * Holds the callback's result, because the anonymous class cannot assign a local.
	 */
	String jstr = null;
	public static ShareMessageJAO getInstance(){
		if(instance == null){
			instance = new ShareMessageJAO();
		}
		
		return instance;
	}
	
	public String getRemoteShareMessageTemplates() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(SHARE_MESSAGE_TEMPLATE);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// Reset before each request, so a value from an earlier call is not returned if this
		// call's callback does not set it.
		jstr = null;
		nocomplexJsonReuqest(requestWrapper, new CustomJsonParse() {

			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				jstr = jsonObject.toString();
				
			}
		});
		return jstr;
	}
}
