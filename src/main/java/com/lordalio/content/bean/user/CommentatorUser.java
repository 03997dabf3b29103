/*
 * Extends User with a book name and a release time held as a long, read through plain getters and
 * setters. Equality stays TagUser's id check.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

public class CommentatorUser extends User implements Serializable {

	private long release_time_value;

	private String bookname;

	public String getBookname() {
		return bookname;
	}

	public long getRelease_time_value() {
		return release_time_value;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public void setRelease_time_value(long release_time_value) {
		this.release_time_value = release_time_value;
	}
}
