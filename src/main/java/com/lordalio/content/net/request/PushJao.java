/*
 * Reports push-notification events to the server, one call when a push arrives and one when the
 * user opens it, each identified by push_task_id. A lazily created singleton serves both calls.
 * Each call is a single request, and the caller gets nothing back beyond any ErrorMsgException
 * that is thrown.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.HashMap;

/**
 * 接收推送消息监听
 */
public class PushJao extends NetworkBaseJAO {
	private static PushJao instance;

	/**
	 * Private, so getInstance is the only way to obtain one.
	 */
	private PushJao() {
	}

	public static PushJao getInstance() {
		if (instance == null) {
			synchronized (PushJao.class) {
				if (instance == null) {
					instance = new PushJao();
				}
			}
		}
		return instance;
	}

	// 用户已接收推送信息
	public void onPushReceive(int push_task_id) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("push_task_id", String.valueOf(push_task_id));

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.readingapp.example/push/receive.json");
		requestWrapper.setParams(params);
		// The returned boolean is dropped.
		isServerResponseOK(requestWrapper);
	}

	// 用户已经打开推送信息
	public void onPushOpen(int push_task_id) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("push_task_id", String.valueOf(push_task_id));

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.readingapp.example/push/open.json");
		requestWrapper.setParams(params);
		isServerResponseOK(requestWrapper);
	}

}
