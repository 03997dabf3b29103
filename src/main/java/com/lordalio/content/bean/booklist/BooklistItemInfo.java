package com.lordalio.content.bean.booklist;

import com.lordalio.content.bean.book.ReadBook;

/**
 * One book inside a book list, with the reason it is recommended. book_id and book are set
 * separately, and nothing here keeps them matching.
 */
public class BooklistItemInfo {
/**
 * booklist_id	:booklist id。 类型: int
 * book_id		: 作品id。 类型: int
 * explication	: 推荐理由。 类型: string
 * book			: 附带作品信息。 类型：object
 */
	private int booklist_id;
	private int book_id;
	private String explication;
	private ReadBook book;
	
	public ReadBook getBook() {
		return book;
	}
	public int getBook_id() {
		return book_id;
	}
	public int getBooklist_id() {
		return booklist_id;
	}
	public String getExplication() {
		return explication;
	}
	public void setBook(ReadBook book) {
		this.book = book;
	}
	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}
	public void setBooklist_id(int booklist_id) {
		this.booklist_id = booklist_id;
	}
	public void setExplication(String explication) {
		this.explication = explication;
	}
	
	
}
