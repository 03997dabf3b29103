/*
 * Sends the three web-session requests behind logging a browser in by QR code. One fetches the
 * status JSON from the scanned code's URL, one posts to an auth URL to complete login, and one
 * posts to a fixed endpoint to end the web session. Every request attaches the user's cookie and
 * sends no parameters. The caller supplies the first two URLs and decides the order of calls.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

/** 
 * 使用二维码登录网页，相关的JSON接口
 */
public class QRCodeLoginJAO extends NetworkBaseJAO {
	private static final String API_LOGOUT_WEB = "http://api.app.example/login/destroy/websession.json";
	/**
	 * 请求验证
	 * @param codeUrl 二维码信息URL，Http请求地址
	 * @return 登录验证状态JSON
	 * @throws ErrorMsgException
	 */
	public String doQRcodeValidate(String codeUrl) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		//附带当前用户的Cookie
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// The scanned URL is used directly as the request address.
		requestWrapper.setAction(codeUrl);
		requestWrapper.setParams(null);
		// Returns the response's data content as a JSON string for the caller to interpret.
		return dataContentJsonRequest(requestWrapper);
	}
	
	/**
	 * 常规的网页登录，执行二维码序列中
	 * @param authUrl
	 * @return 登录结果，true为成功
	 * @throws ErrorMsgException
	 */
	public boolean doWebLogin(String authUrl) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(authUrl);
		wrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		wrapper.setParams(null);
		// True only when the base-class check accepts the server response.
		return isServerResponseOK(wrapper);
	}
	
	/**
	 * 常规的网页退出登录，执行二维码序列中
	 * @return 退出结果，true为成功
	 * @throws ErrorMsgException
	 */
	public boolean doWebLogout() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(API_LOGOUT_WEB);
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		wrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		wrapper.setParams(null);
		// Ends the web session through a fixed endpoint rather than a caller-supplied URL.
		return isServerResponseOK(wrapper);
	}
}
