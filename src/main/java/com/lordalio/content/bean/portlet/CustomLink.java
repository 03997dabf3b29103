/*
 * Read-only link card with image URL, summary, target and title strings. Each stays null unless
 * filled by deserialization or reflection.
 */
package com.lordalio.content.bean.portlet;

import java.io.Serializable;

public class CustomLink implements Serializable {

	private String image_url;
	private String summary;
	private String target;
	private String title;

	public String getImage_url() {
		return image_url;
	}

	public String getSummary() {
		return summary;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}
}
