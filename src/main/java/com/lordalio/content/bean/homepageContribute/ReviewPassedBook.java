/*
 * Read-only holder of one book's id, name, cover_url, author_nickname and official_tag; with no
 * setters, its fields are not filled through its own methods.
 */
package com.lordalio.content.bean.homepageContribute;

import java.io.Serializable;

public class ReviewPassedBook implements Serializable {

	private String author_nickname;
	private String cover_url;
	private long id;
	private String name;
	private String official_tag;

	public String getAuthor_nickname() {
		return author_nickname;
	}

	public String getCover_url() {
		return cover_url;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOfficial_tag() {
		return official_tag;
	}
}
