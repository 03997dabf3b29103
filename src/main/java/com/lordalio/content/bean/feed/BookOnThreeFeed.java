/*
 * Feed subtype carrying a TagBook and a date.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;

public class BookOnThreeFeed extends Feed {

	private TagBook tagBook;
	/**
	 * The date stays unparsed text, and its format is not checked here.
	 */
	private String date;

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
