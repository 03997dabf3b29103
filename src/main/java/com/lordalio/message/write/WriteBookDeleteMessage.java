/*
 * Passes code 12293 to BaseMessage and carries a long local book id, which setLocalBookId can
 * replace.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteBookDeleteMessage extends BaseMessage{

	private long localBookId;
    public WriteBookDeleteMessage(long localBookId) {
        super(12293);
        this.localBookId = localBookId;
    }
	public long getLocalBookId() {
		return localBookId;
	}
	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}
}
