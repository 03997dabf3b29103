/*
 * Declares no fields of its own and passes the fixed code 12309 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookRefreshLocalMessage extends BaseMessage {

	public WriteBookRefreshLocalMessage() {
		super(12309);
	}
}
