/*
 * Carries the chapters of a book once they are all synced to the server, passing 8196 to
 * BaseMessage; the list is held as given.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.message.BaseMessage;

import java.util.List;

/**
 * 书籍所有章节已同步到服务端
 */
public class ReadChaptersSyncedMessage extends BaseMessage {

	private List<ReadChapter> chapters;

	public ReadChaptersSyncedMessage(List<ReadChapter> chapters) {
		super(8196);
		this.chapters = chapters;
	}

	public List<ReadChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<ReadChapter> chapters) {
		this.chapters = chapters;
	}

}
