/*
 * Declares no fields of its own and passes the fixed code 12289 to BaseMessage.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteGuideDownloadedMessage extends BaseMessage {

	public WriteGuideDownloadedMessage() {
		super(12289);
	}
}
