/*
 * Pairs a TagUser with a book name and creation and update time values, through plain getter and
 * setter pairs.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.TagUser;

public class BookFavorUser {
	private String bookName;
	/**
	 * Both time values are raw longs, stored and returned as given with no conversion.
	 */
	private long create_time_value;
	private long update_time_value;
	/**
	 * Null until setUser is called or a parser fills it.
	 */
	private TagUser user;
	public String getBookName() {
		return bookName;
	}
	public long getCreate_time_value() {
		return create_time_value;
	}
	public long getUpdate_time_value() {
		return update_time_value;
	}
	public TagUser getUser() {
		return user;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}
	public void setUpdate_time_value(long update_time_value) {
		this.update_time_value = update_time_value;
	}
	public void setUser(TagUser user) {
		this.user = user;
	}
	
	
}
