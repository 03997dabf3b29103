/*
 * Java-serializable record with an int id, description and banter strings, a BasicUser and a
 * creation time kept as an unparsed string. getUser, setUser, getCreateTime and setCreateTime are
 * named apart from their fields.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;

import java.io.Serializable;

public class NewAuthorRecmmend implements Serializable {

	private static final long serialVersionUID = 68422476762642806L;

	private int id;

	private String description;

	private String banter;
	
	public String getBanter() {
		return banter;
	}

	public void setBanter(String banter) {
		this.banter = banter;
	}		

	/**
	 * Java serialization writes this field too, so BasicUser must be Serializable whenever it is
	 * non-null.
	 */
	private BasicUser user_info;

	private String create_time_value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	public void setUser(BasicUser user) {
		this.user_info = user;
	}

	public String getCreateTime() {
		return create_time_value;
	}

	public void setCreateTime(String create_time_value) {
		this.create_time_value = create_time_value;
	}

	
	public BasicUser getUser() {
		return user_info;
	}

	
}
