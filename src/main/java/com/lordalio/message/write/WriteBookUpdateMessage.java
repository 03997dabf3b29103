/*
 * Passes code 12292 to BaseMessage and carries a long local book id, which setLocalBookId can
 * replace.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookUpdateMessage extends BaseMessage {

	private long localBookId;

	public WriteBookUpdateMessage(long localBookId) {
		super(12292);
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}
}
