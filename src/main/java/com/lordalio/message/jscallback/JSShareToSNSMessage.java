package com.lordalio.message.jscallback;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class JSShareToSNSMessage extends BaseMessage {

	private boolean isSuccess;

	private Bundle data;

	/** A share that no web page asked for: its callback data is empty. */
	public JSShareToSNSMessage(boolean isSuccess) {
		this(isSuccess, new Bundle());
	}

	public JSShareToSNSMessage(boolean isSuccess, Bundle data) {
		super(EventMessage.JS_SHARE_TO_SNS);
		this.isSuccess = isSuccess;
		this.data = data;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public Bundle getData() {
		return data;
	}
}
