/*
 * Passes code 12297 to BaseMessage and holds a reference to one WriteChapter model object,
 * replaceable through setWriteChapter.
 */
package com.lordalio.message.write;

import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.message.BaseMessage;

public class WriteChapterContentDownloadedMessage extends BaseMessage {

	private WriteChapter writeChapter;

	public WriteChapterContentDownloadedMessage(WriteChapter writeChapter) {
		super(12297);
		this.writeChapter = writeChapter;
	}

	public WriteChapter getWriteChapter() {
		return writeChapter;
	}

	public void setWriteChapter(WriteChapter writeChapter) {
		this.writeChapter = writeChapter;
	}
 
	
}
