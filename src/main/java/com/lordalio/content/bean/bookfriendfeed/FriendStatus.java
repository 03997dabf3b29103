/*
 * Holds one entry of a friend feed as a Serializable value. It has a create time, an event
 * description and type, an id, a target, text and title content, a total and a type string. Two
 * public fields, painned and user, are read and written directly, without accessors.
 */
package com.lordalio.content.bean.bookfriendfeed;

import com.lordalio.content.bean.user.BasicUser;
import java.io.Serializable;

public class FriendStatus implements Serializable {

	/**
	 * A long, while id and total are ints; the unit of the time is whatever the source supplies.
	 */
	private long create_time;
	private String event_description;
	private int event_type;
	private int id;
	private String target;
	private String text_content;
	private String title_content;
	private int total;
	private String type;
	/**
	 * Declared as PinnedItem, so it may hold a subclass such as PinnedItemChapter; it may also be
	 * null.
	 */
	public PinnedItem painned;
	/**
	 * Public with no accessor, so callers set and read it directly.
	 */
	public BasicUser user;

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getEvent_description() {
		return event_description;
	}

	public void setEvent_description(String event_description) {
		this.event_description = event_description;
	}

	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getText_content() {
		return text_content;
	}

	public void setText_content(String text_content) {
		this.text_content = text_content;
	}

	public String getTitle_content() {
		return title_content;
	}

	public void setTitle_content(String title_content) {
		this.title_content = title_content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
