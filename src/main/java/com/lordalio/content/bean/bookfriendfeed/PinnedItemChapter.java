/*
 * A PinnedItem for a chapter: the ReadBook it belongs to, plus the chapter's content, int id and
 * title.
 */
package com.lordalio.content.bean.bookfriendfeed;

import com.lordalio.content.bean.book.ReadBook;

public class PinnedItemChapter extends PinnedItem {

	/**
	 * Stored as it is given; the getter returns the same ReadBook instance.
	 */
	private ReadBook book;
	private String content;
	private int id;
	private String title;

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
