/*
 * An essay contest announcement with display text, an action string and an int id that can be set
 * here.
 */
package com.lordalio.content.bean.solicit.basic;

import java.io.Serializable;

public class EssaycontestAnnouncement implements Serializable {

	private String action;
	private String text;
	private int id;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setId(int id) {
		this.id = id;
	}
}
