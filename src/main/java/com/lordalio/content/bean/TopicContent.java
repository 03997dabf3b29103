/*
 * Holds a topic's content as a Serializable value: its books as ReadBook rows, its users, a cover
 * URL, a summary, a title and an int type.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import java.io.Serializable;
import java.util.List;

public class TopicContent implements Serializable {

	/**
	 * Both lists, basicBooks and users, are stored and returned as the same instances, so a caller
	 * that changes one changes this object.
	 */
	private List<ReadBook> basicBooks;
	private String coverUrl;
	private String summary;
	private String title;
	private int type;
	private List<User> users;
	/**
	 * count, hasMore, id and offset only have setters here; nothing in this class reads them.
	 */
	private int count;
	private boolean hasMore;
	private int id;
	private int offset;

	public List<ReadBook> getBasicBooks() {
		return basicBooks;
	}

	public void setBasicBooks(List<ReadBook> basicBooks) {
		this.basicBooks = basicBooks;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
