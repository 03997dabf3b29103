/*
 * Carries the id of a chapter for a reader view refresh in a single public field.
 */
package com.lordalio.message.reader;

public class RefreshReaderViewMessage {

	public String chapterId;

	public RefreshReaderViewMessage(String chapterId) {
		super();
		this.chapterId = chapterId;
	}

}
