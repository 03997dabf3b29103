/*
 * Drives QR-code web login: the scanned URL is fetched to validate the code, a second URL confirms
 * the login, and a fixed endpoint ends the web session. The caller supplies both URLs, so this
 * class adds no params and only picks the HTTP method.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

/**
 * 扫描二维码登录
 */
public class QRCodeLoginJAO extends NetworkBaseJAO {
	//	扫描二维码后，直接登录PC端页面
	/** 退出登录 */
	private static final String API_LOGOUT_WEB = "http://api.readingapp.example/login/destroy/websession.json";


	/**
	 * 验证二维码信息
	 */
	public String doQRcodeValidate(String codeUrl)
			throws ErrorMsgException  {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(codeUrl);
		// Params are explicitly null, so the request is exactly the scanned URL.
		requestWrapper.setParams(null);
		return dataContentJsonRequest(requestWrapper);
	}
	/**
	 * 确认myuid登录扫描设备
	 */
	public boolean doWebLogin(String authUrl)
			throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(authUrl);
		// Confirmation and logout go out as POST with no params, while validation sets no method
		// at all.
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(null);
		
		return isServerResponseOK(requestWrapper);
	}
	/**
	 * 退出登录
	 * 
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean doWebLogout() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_LOGOUT_WEB);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(null);
		return isServerResponseOK(requestWrapper);
	}
}
