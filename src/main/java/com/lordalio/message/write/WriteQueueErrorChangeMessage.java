/*
 * Declares no fields of its own and passes the fixed code 12307 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteQueueErrorChangeMessage extends BaseMessage {

	public WriteQueueErrorChangeMessage() {
		super(12307);
	}
}
