/*
 * Links a BasicUser to an association id with a role number and its own id, and also records a
 * createTime.
 */
package com.lordalio.content.bean.campus;

import com.lordalio.content.bean.user.BasicUser;
import java.io.Serializable;

public class LiteratureClubMember implements Serializable {

	private long associationId;
	private long id;
	/**
	 * role is a plain int that stays 0 until setRole runs.
	 */
	private int role;
	private BasicUser user;
	/**
	 * The long createTime is written only through setCreateTime.
	 */
	private long createTime;

	public long getAssociationId() {
		return associationId;
	}

	public void setAssociationId(long associationId) {
		this.associationId = associationId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public BasicUser getUser() {
		return user;
	}

	public void setUser(BasicUser user) {
		this.user = user;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
