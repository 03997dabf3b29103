/*
 * EventBus message with id JS_PUMPKIN_SEND, holding a Bundle. getData returns the same Bundle
 * given.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class JSPumpkinSendMessage extends BaseMessage {

	private Bundle data;

	public JSPumpkinSendMessage(Bundle data) {
		super(EventMessage.JS_PUMPKIN_SEND);
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
