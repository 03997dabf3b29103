/*
 * Pairs a ReadBook in book_info with a publicize_url string, each exposed through a plain getter
 * and setter and null until set.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.book.ReadBook;

public class HotAuthorWriteGuide {
	private ReadBook book_info;
	private String publicize_url;
	public ReadBook getBook_info() {
		return book_info;
	}
	public void setBook_info(ReadBook book_info) {
		this.book_info = book_info;
	}
	public String getPublicize_url() {
		return publicize_url;
	}
	public void setPublicize_url(String publicize_url) {
		this.publicize_url = publicize_url;
	}
	
}
