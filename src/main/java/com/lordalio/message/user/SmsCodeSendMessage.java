package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class SmsCodeSendMessage extends BaseMessage {

	/** Seconds left before a new code may be requested. */
	private int expireTime;

	public SmsCodeSendMessage(int expireTime) {
		super(EventMessage.USER_SMS_CODE_SEND);
		this.expireTime = expireTime;
	}

	public int getExpireTime() {
		return expireTime;
	}
}
