/*
 * Passes 0 to BaseMessage and carries an int callback id that has no setter.
 */
package com.lordalio.message.user.withdraw;

import com.lordalio.message.BaseMessage;

public class EnableVerifyMessage extends BaseMessage{
	
	private int callbackId;
	
	public EnableVerifyMessage(int callbackId) {
		super(0);
		this.callbackId = callbackId;
	}

	public int getCallbackId() {
		return callbackId;
	}
}
