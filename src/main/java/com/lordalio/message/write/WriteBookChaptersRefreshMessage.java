/*
 * Passes code 12295 to BaseMessage and carries a long local book id, which setLocalBookId can
 * replace.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

/**
 *指定bookId的章节列表刷新 
 */
public class WriteBookChaptersRefreshMessage extends BaseMessage {

	private long localBookId;

	public WriteBookChaptersRefreshMessage(long localBookId) {
		super(12295);
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}
}
