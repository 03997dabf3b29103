/*
 * Groups a list of QueueErrorMessage entries under one book, which is named by bookName and
 * identified by the long bookid; all three fields have plain getters and setters.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.List;

public class QueueErrorTitle implements Serializable {

	private String bookName;
	private long bookid;
	private List<QueueErrorMessage> errors;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public List<QueueErrorMessage> getErrors() {
		return errors;
	}

	/**
	 * The list is stored as given, so later changes the caller makes to it show up here.
	 */
	public void setErrors(List<QueueErrorMessage> errors) {
		this.errors = errors;
	}
}
