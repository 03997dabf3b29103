/*
 * Serializable carrier of a ReadBook and a chapter id. getBookId and getBookName read through
 * book, which starts null, so calling them before setBook throws NullPointerException.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;

public class TyWorkReadIntent implements Serializable{
	private ReadBook book = null;
	private String ChapterId;
	public ReadBook getBook() {
		return book;
	}
	public String getBookId() {
		return book.getId()+"";
	}
	public String getBookName() {
		return book.getName();
	}
	public String getChapterId() {
		return ChapterId;
	}
	public void setBook(ReadBook book) {
		this.book = book;
	}
	public void setChapterId(String chapterId) {
		ChapterId = chapterId;
	}
}
