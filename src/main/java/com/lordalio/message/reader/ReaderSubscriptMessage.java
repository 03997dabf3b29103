/*
 * Carries a book id and a flag for turning automatic subscription on or off, leaving the inherited
 * reader fields at their defaults.
 */
package com.lordalio.message.reader;

public class ReaderSubscriptMessage extends ReaderMessage{
	
	/**
	 * This private bookId hides the base field: getBookId returns it, while the inherited
	 * writeToParcel writes the base field, which stays null here.
	 */
	private String bookId;
	
	private boolean open_auto_subscript;
	
	public ReaderSubscriptMessage(String bookId, boolean open_auto_subscript){
		this.bookId = bookId;
		this.open_auto_subscript = open_auto_subscript;
	}

	public String getBookId() {
		return bookId;
	}

	public boolean isOpen_auto_subscript() {
		return open_auto_subscript;
	}

	public void setOpen_auto_subscript(boolean open_auto_subscript) {
		this.open_auto_subscript = open_auto_subscript;
	}
	
}
