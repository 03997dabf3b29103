/*
 * Declares no fields of its own and passes the fixed code 4098 to BaseMessage.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class UserLogoutMessage extends BaseMessage{

	public UserLogoutMessage() {
		super(4098);
	}
}
