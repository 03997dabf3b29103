/*
 * Passes code 12291 to BaseMessage and carries a long local book id, which setLocalBookId can
 * replace.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookCreateMessage extends BaseMessage {

	private long localBookId;

	public WriteBookCreateMessage(long localBookId) {
		super(12291);
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}

}
