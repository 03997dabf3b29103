/*
 * Declares no fields of its own and passes the fixed code 12308 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookRefreshNetMessage extends BaseMessage{

	public WriteBookRefreshNetMessage() {
		super(12308);
	}

}
