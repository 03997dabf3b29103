/*
 * EventBus message with id JS_COMMNET_PUBLIHSED, carrying a Bundle of data. The Bundle is stored
 * and returned as passed.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class JSCommentPublishedMessage extends BaseMessage {

	private Bundle data;

	public JSCommentPublishedMessage(Bundle data) {
		super(EventMessage.JS_COMMNET_PUBLIHSED);
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
