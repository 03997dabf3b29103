/*
 * Feed subtype that adds a single TagBook field, set and read through plain accessors.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;

//书籍过审
public class BookSignAcceptFeed extends Feed {
	
	private TagBook tagBook;

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}
}
