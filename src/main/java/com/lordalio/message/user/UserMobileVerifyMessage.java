/*
 * EventBus message with id USER_MOBILE_VERIFY_RESULT, holding a Bundle. getData returns the same
 * Bundle given.
 */
package com.lordalio.message.user;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class UserMobileVerifyMessage extends BaseMessage {

	private Bundle data;

	public UserMobileVerifyMessage(Bundle data) {
		super(EventMessage.USER_MOBILE_VERIFY_RESULT);
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
