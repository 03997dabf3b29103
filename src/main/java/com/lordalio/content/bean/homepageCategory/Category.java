package com.lordalio.content.bean.homepageCategory;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	private List genreDetails;
	private List items;
	private String tag_type;
	private String title;

	public List getGenreDetails() {
		return genreDetails;
	}

	public List getItems() {
		return items;
	}

	public String getTag_type() {
		return tag_type;
	}

	public String getTitle() {
		return title;
	}
}
