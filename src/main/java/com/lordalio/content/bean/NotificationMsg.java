/*
 * Read-only notification record of a long date, a content text and a title; it has no setters or
 * constructor arguments.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class NotificationMsg implements Serializable {

	private long date;
	private String strContent;
	private String title;

	public long getDate() {
		return date;
	}

	public String getStrContent() {
		return strContent;
	}

	public String getTitle() {
		return title;
	}
}
