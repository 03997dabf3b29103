/*
 * Extends BasicUser with three author fields and a public hot_tags list of BookTag, each private
 * field read and written through a getter and setter pair.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.user.BasicUser;

import java.util.ArrayList;

public class HotAuthor extends BasicUser {
	private static final long serialVersionUID = 1L;
	private String explication;
	private String banter;
	private int funs_count;
	
	/**
	 * Starts as an empty list, so it is non-null until some caller replaces it.
	 */
	public ArrayList<BookTag> hot_tags = new ArrayList<BookTag>();

	public String getExplication() {
		return explication;
	}

	public void setExplication(String explication) {
		this.explication = explication;
	}

	public String getBanter() {
		return banter;
	}

	public void setBanter(String banter) {
		this.banter = banter;
	}

	public int getFuns_count() {
		return funs_count;
	}

	public void setFuns_count(int funs_count) {
		this.funs_count = funs_count;
	}	
}
