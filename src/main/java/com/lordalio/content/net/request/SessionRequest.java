/*
 * Thin wrappers that send a request with no parameters to a session-related action. fetchAction
 * sends to any caller-given action without setting a method and returns requestData's string,
 * while postAction and destroyWebSession POST and report success as a boolean.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.network.ApiRequestBase;

public class SessionRequest extends ApiRequestBase {
	
	public String fetchAction(String action) throws ErrorMsgException{
		ServerRequestWrapper serverRequest=new ServerRequestWrapper();
		serverRequest.setAction(action);
		// Params are set to null explicitly, so the request carries only the action itself.
		serverRequest.setParams(null);
		return requestData(serverRequest);
	}
	
	public boolean postAction(String action) throws ErrorMsgException{
		ServerRequestWrapper serverRequest=new ServerRequestWrapper();
		serverRequest.setAction(action);
		serverRequest.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		serverRequest.setParams(null);
		return requestSuccess(serverRequest);
	}
	
	/**
	 * 服务器销毁掉当前的Web Session
	 */
	public boolean destroyWebSession() throws ErrorMsgException{
		ServerRequestWrapper serverRequest=new ServerRequestWrapper();
		// Behaves like postAction, but with a fixed endpoint that ends the current web session on
		// the server.
		serverRequest.setAction("https://i.novelapp.example/login/destroy/websession.json");
		serverRequest.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		serverRequest.setParams(null);
		return requestSuccess(serverRequest);
	}
}
