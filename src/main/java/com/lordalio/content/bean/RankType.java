/*
 * Holds one rank kind as five strings: title, type, URL, description and icon.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class RankType implements Serializable {

	/**
	 * Title, type and URL can be read back; description and icon only have setters.
	 */
	private String title;
	private String type;
	private String url;
	private String description;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
