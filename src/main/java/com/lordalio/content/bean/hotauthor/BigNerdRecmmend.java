/*
 * Holds an id, a url, banter and description text, a BasicUser and a create_time string.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;
import java.io.Serializable;

public class BigNerdRecmmend implements Serializable {

	private String banter;
	private String description;
	/**
	 * id is an int and reads 0 until setId runs.
	 */
	private int id;
	private String url;
	private BasicUser user;
	/**
	 * create_time is kept as a String, not a number, so its text is stored unparsed; it has a
	 * setter and no getter.
	 */
	private String create_time;

	public String getBanter() {
		return banter;
	}

	public void setBanter(String banter) {
		this.banter = banter;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public BasicUser getUser() {
		return user;
	}

	public void setUser(BasicUser user) {
		this.user = user;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
