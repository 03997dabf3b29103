/*
 * Feed subtype holding the TagBook concerned plus a free-text reason string.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;

//签约审核失败
public class BookSignRejectFeed extends Feed {

	/**
	 * Stored as given; null is allowed and nothing checks it.
	 */
	private String reason;
	
	private TagBook tagBook;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}
}
