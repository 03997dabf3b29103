/*
 * Holds the summary of one book list without its items: book and read counts, a cover URL, an id,
 * a summary, a title and a target.
 */
package com.lordalio.content.bean.booklist;

import java.io.Serializable;

public class BooklistInfoBasic implements Serializable {

	/**
	 * Both counts are ints and are stored as given, not computed from any list.
	 */
	private int book_count;
	private String cover_url;
	private int id;
	private int read_count;
	private String summary;
	private String title;
	private String target;

	public int getBook_count() {
		return book_count;
	}

	public void setBook_count(int book_count) {
		this.book_count = book_count;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The target can be set, but this class has no getter for it.
	 */
	public void setTarget(String target) {
		this.target = target;
	}
}
