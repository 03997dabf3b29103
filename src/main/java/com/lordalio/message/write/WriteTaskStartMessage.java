/*
 * Declares no fields of its own and passes the fixed code 12304 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteTaskStartMessage extends BaseMessage {

	public WriteTaskStartMessage() {
		super(12304);
	}

}
