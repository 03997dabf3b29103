/*
 * Carries the result of syncing a book's chapters: a list of chapter ids, a list of ReadChapter
 * rows, the server's time and the book id.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.book.ReadChapter;
import java.io.Serializable;
import java.util.List;

public class ReadBookSync implements Serializable {

	/**
	 * Both lists are stored and returned as the same instances, so any change a caller makes to a
	 * list is seen by every other holder of this object.
	 */
	private List<String> chapterIds;
	private List<ReadChapter> chapters;
	private long serverTime;
	private String bookId;

	public List<String> getChapterIds() {
		return chapterIds;
	}

	public void setChapterIds(List<String> chapterIds) {
		this.chapterIds = chapterIds;
	}

	public List<ReadChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<ReadChapter> chapters) {
		this.chapters = chapters;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
}
