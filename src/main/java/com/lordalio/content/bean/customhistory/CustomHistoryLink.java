/*
 * Read-only holder of an image URL, a target string and a title, with getters and no setters.
 */
package com.lordalio.content.bean.customhistory;

import java.io.Serializable;

public class CustomHistoryLink implements Serializable {

	private String image_url;
	private String target;
	private String title;

	public String getImage_url() {
		return image_url;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}
}
