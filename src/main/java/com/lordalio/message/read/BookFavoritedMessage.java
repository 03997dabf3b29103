/*
 * Reports that a book was added to or removed from the shelf, pairing a ReadBook with a flag and
 * passing 8194 to BaseMessage.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.message.BaseMessage;

/**
 * 增加到书架
 */
public class BookFavoritedMessage extends BaseMessage{

	private ReadBook book;
	private boolean isFavorited;
	
	public BookFavoritedMessage(ReadBook book, boolean isFavorited) {
		super(8194);
		this.book = book;
		this.isFavorited = isFavorited;
	}

	public ReadBook getBook() {
		return book;
	}
	
	public boolean isFavorited() {
		return isFavorited;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}
	
	/**
	 * The setter is named setFavorite while the getter is isFavorited; both act on the same flag.
	 */
	public void setFavorite(boolean isFavorited) {
		this.isFavorited = isFavorited;
	}
}
