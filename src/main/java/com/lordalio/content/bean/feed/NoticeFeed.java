/*
 * Holds one notice with a title, body, time, read type and type, plus string lists for actions,
 * icons and icon actions.
 */
package com.lordalio.content.bean.feed;

import java.io.Serializable;
import java.util.List;

public class NoticeFeed implements Serializable {

	/**
	 * action, icon and icon_action are stored as the references given, so a null list stays null
	 * and must be checked before iterating.
	 */
	private List<String> action;
	private String body;
	private List<String> icon;
	private List<String> icon_action;
	/**
	 * readType is an int and time a long, and both read as 0 until set.
	 */
	private int readType;
	private long time;
	private String title;
	private String type;

	public List<String> getAction() {
		return action;
	}

	public void setAction(List<String> action) {
		this.action = action;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getIcon() {
		return icon;
	}

	public void setIcon(List<String> icon) {
		this.icon = icon;
	}

	public List<String> getIcon_action() {
		return icon_action;
	}

	public void setIcon_action(List<String> icon_action) {
		this.icon_action = icon_action;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
