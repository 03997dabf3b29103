/*
 * Serializable entry with a description, icon, target and title, each with a plain getter and
 * setter. It has the same four fields as ConfigableExtentrance, but here every field can be read
 * back.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class DiscoverConfigableExtentrance implements Serializable {

	private String description;
	private String icon;
	private String target;
	private String title;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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
}
