/*
 * Wraps a ReadBook in a BaseMessage whose super constructor receives 8200; the book can be read or
 * replaced after construction.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.message.BaseMessage;

public class BookAddToOfflineQueueMessage extends BaseMessage {

	private ReadBook book;

	public BookAddToOfflineQueueMessage(ReadBook book) {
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
