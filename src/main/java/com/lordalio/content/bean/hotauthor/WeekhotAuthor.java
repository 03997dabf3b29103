/*
 * Holds a url string and a public ArrayList of HotAuthor entries that starts empty, not null.
 */
package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekhotAuthor implements Serializable {

	private String url;
	public ArrayList<HotAuthor> authors = new ArrayList<HotAuthor>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
