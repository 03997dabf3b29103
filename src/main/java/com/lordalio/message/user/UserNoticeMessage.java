/*
 * Declares no fields of its own and passes the fixed code 4100 to BaseMessage.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class UserNoticeMessage extends BaseMessage {

	public UserNoticeMessage() {
		super(4100);
	}

	
	
}
