/*
 * Holds one book list with its items as a Serializable value: counts of books and reads, a cover
 * URL, an id, a summary, a target and a title. It also holds a count, an offset and a has_more
 * flag for the items it carries.
 */
package com.lordalio.content.bean.booklist;

import java.io.Serializable;
import java.util.List;

public class BooklistInfo implements Serializable {

	/**
	 * book_count, count and read_count are separate ints; none of them is computed from the size
	 * of items.
	 */
	private int book_count;
	private int count;
	private String cover_url;
	private int id;
	/**
	 * Stored and returned as the same list instance; the result is null until items is set.
	 */
	private List<BooklistItemInfo> items;
	private int offset;
	private int read_count;
	private String summary;
	private String target;
	private String title;
	/**
	 * A plain boolean read through isHas_more, and false until it is set.
	 */
	private boolean has_more;

	public int getBook_count() {
		return book_count;
	}

	public void setBook_count(int book_count) {
		this.book_count = book_count;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public List<BooklistItemInfo> getItems() {
		return items;
	}

	public void setItems(List<BooklistItemInfo> items) {
		this.items = items;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
}
