/*
 * Describes one message with an id, a contributor TagUser, a book name, a total day count and a
 * creation time value, each behind its own getter and setter.
 */
package com.lordalio.content.bean.guard;

import com.lordalio.content.bean.user.TagUser;

public class GuardedMessageInfo {
	private TagUser contributor_info;
	private String book_name;
	private int total_days;
	/**
	 * Kept as a long number rather than text, so callers must format it themselves for display.
	 */
	private long create_time_value;
	private long id;
	public String getBook_name() {
		return book_name;
	}
	public TagUser getContributor_info() {
		return contributor_info;
	}
	public long getCreate_time_value() {
		return create_time_value;
	}
	public long getId() {
		return id;
	}
	public int getTotal_days() {
		return total_days;
	}
	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}
	public void setContributor_info(TagUser contributor_info) {
		this.contributor_info = contributor_info;
	}
	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setTotal_days(int total_days) {
		this.total_days = total_days;
	}

	
}
