/*
 * Carries a ReadBook whose details changed, passing 8200 to BaseMessage; the book can be replaced
 * through the setter.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.message.BaseMessage;

public class BookInfoUpdateMessage extends BaseMessage{
	private ReadBook book;

	public BookInfoUpdateMessage(ReadBook book) {
		super(8200);
		this.book = book;
	}

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}
}
