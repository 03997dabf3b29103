/*
 * Passes code 12294 to BaseMessage and carries only a local chapter id, with no book id,
 * replaceable through setLocalChapterId.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteChapterUpdateMessage extends BaseMessage {

	private long localChapterId;

	public WriteChapterUpdateMessage(long localChapterId) {
		super(12294);
		this.localChapterId = localChapterId;
	}

	public long getLocalChapterId() {
		return localChapterId;
	}

	public void setLocalChapterId(long localChapterId) {
		this.localChapterId = localChapterId;
	}

}
