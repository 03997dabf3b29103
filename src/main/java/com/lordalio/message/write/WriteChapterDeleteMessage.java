/*
 * Passes code 12296 to BaseMessage and carries a local book id and a local chapter id as longs,
 * each replaceable through its own setter.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteChapterDeleteMessage extends BaseMessage {

	private long localChpaterId;
	private long localBookId;

	/**
	 * Takes the book id first although the chapter field is declared first. The assignments go by
	 * name, so field order does not matter.
	 */
	public WriteChapterDeleteMessage(long localBookId, long localChpaterId) {
		super(12296);
		this.localChpaterId = localChpaterId;
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public long getLocalChpaterId() {
		return localChpaterId;
	}

	public void setLocalBookId(long localBookId) {
		this.localBookId = localBookId;
	}

	public void setLocalChpaterId(long localChpaterId) {
		this.localChpaterId = localChpaterId;
	}

}
