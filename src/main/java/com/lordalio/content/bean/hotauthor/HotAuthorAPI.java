/*
 * Holds a title, an int type and a url string, each with a getter and setter; type reads 0 until
 * set.
 */
package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;

public class HotAuthorAPI implements Serializable {

	private String title;
	private int type;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
