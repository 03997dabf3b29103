/*
 * Reports a change to a book's comment count, passing 8193 to BaseMessage; the book id and count
 * stay changeable through setters.
 */
package com.lordalio.message.read;

import com.lordalio.message.BaseMessage;

public class BookCommentCountChangedMessage extends BaseMessage {

	private String bookId;
	private int changeCount;
	
	public BookCommentCountChangedMessage(String bookId,int changeCount) {
		super(8193);
		this.bookId = bookId;
		this.changeCount = changeCount;
	}
	
	
	public String getBookId() {
		return bookId;
	}
	
	public int getChangeCount() {
		return changeCount;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
}
