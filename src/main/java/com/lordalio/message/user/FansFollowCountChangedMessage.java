/*
 * Declares no fields of its own and passes the fixed code 4101 to BaseMessage.
 */
package com.lordalio.message.user;

import com.lordalio.message.BaseMessage;

public class FansFollowCountChangedMessage extends BaseMessage {

	public FansFollowCountChangedMessage() {
		super(4101);
	}

}
