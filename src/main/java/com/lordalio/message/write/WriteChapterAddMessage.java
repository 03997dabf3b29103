/*
 * Passes code 12310 to BaseMessage and carries a local book id and a local chapter id as longs,
 * each replaceable through its own setter.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

public class WriteChapterAddMessage extends BaseMessage {

	private long localBookId;
	private long localChpaterId;

	/**
	 * Takes the book id first, then the chapter id. Both are longs, so swapped arguments still
	 * compile.
	 */
	public WriteChapterAddMessage(long localBookId, long localChpaterId) {
		super(12310);
		this.localBookId = localBookId;
		this.localChpaterId = localChpaterId;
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
