/*
 * Holds the detail of one red packet that was made: the contributor's avatar URL, an int id and a
 * title.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

public class RedPacketMakeDetailInfo implements Serializable {

	/**
	 * Each field is set and read as it is given, with no checks on its value.
	 */
	private String contributor_avatar_url;
	private int id;
	private String title;

	public void setContributor_avatar_url(String contributor_avatar_url) {
		this.contributor_avatar_url = contributor_avatar_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContributor_avatar_url() {
		return contributor_avatar_url;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
