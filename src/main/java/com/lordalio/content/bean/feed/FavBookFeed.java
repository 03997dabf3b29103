/*
 * Feed subtype pairing a TagUser with a TagBook; both are null until their setters run.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

//收藏
public class FavBookFeed extends Feed {

	private TagUser user;
	private TagBook book;

	public TagUser getUser() {
		return user;
	}

	public void setUser(TagUser user) {
		this.user = user;
	}

	public TagBook getBook() {
		return book;
	}

	public void setBook(TagBook book) {
		this.book = book;
	}

}
