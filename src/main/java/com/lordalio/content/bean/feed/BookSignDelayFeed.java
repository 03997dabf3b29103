/*
 * Feed subtype adding one TagBook field, null until setTagBook is called.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;

//书籍过审延迟
public class BookSignDelayFeed extends Feed {

	private TagBook tagBook;
	
	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}
}
