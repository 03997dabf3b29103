/*
 * Serializable entry with a target, description, icon and title. Only target has a getter; the
 * other three are set and carried along in serialized copies.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class ConfigableExtentrance implements Serializable {

	private String target;
	private String description;
	private String icon;
	private String title;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
