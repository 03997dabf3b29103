/*
 * Declares no fields of its own and passes the fixed code 12305 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteTaskStopMessage extends BaseMessage {

	public WriteTaskStopMessage() {
		super(12305);
	}

}
