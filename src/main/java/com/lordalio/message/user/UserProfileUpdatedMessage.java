/*
 * Declares no fields of its own and passes the fixed code 4099 to BaseMessage.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class UserProfileUpdatedMessage extends BaseMessage {

	public UserProfileUpdatedMessage() {
		super(4099);
	}

}
