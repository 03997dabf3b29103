/*
 * Extends Feed with a date string, a TagBook and a user info string; each setter stores the
 * reference it is given.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.db.model.TagBook;
import java.io.Serializable;

public class BookUpdateFeed extends Feed implements Serializable {

	private String date;
	private TagBook tagBook;
	private String userInfo;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
}
