/*
 * Holds three strings, title, note and action, each with a getter and setter; all are null until
 * set, and each setter stores whatever it is given, including null.
 */
package com.lordalio.content.bean.incom;

import java.io.Serializable;

public class PlainAction implements Serializable {

	private String action;
	private String note;
	private String title;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
