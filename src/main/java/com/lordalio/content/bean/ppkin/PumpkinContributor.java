/*
 * Serializable record of one contributor to a book: the book id, the contributor's user id and
 * TagUser details, a count and a guard flag, all set and read through plain accessors. Nothing
 * ties user_id to userInfo; each is set on its own, so keeping them consistent is up to the
 * caller.
 */
package com.lordalio.content.bean.ppkin;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

public class PumpkinContributor implements Serializable {

	/**
	 * Fixed version id; changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 4683070214241579180L;
	private int id;
	private int book_id;
	private TagUser userInfo;
	private int count;
	private int user_id;
	private boolean userGuardFlag;
	
	public int getBook_id() {
		return book_id;
	}
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public int getUser_id() {
		return user_id;
	}
	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}
	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
