/*
 * One vote record: a vote count, the creation time as a long, a TagUser and an int id.
 */
package com.lordalio.content.bean.solicit;

import com.lordalio.content.bean.user.TagUser;
import java.io.Serializable;

public class VoteRecord implements Serializable {

	private int count;
	private long createTimeValue;
	/**
	 * Stores the TagUser reference as passed, so later changes to that object show through
	 * getUserInfo.
	 */
	private TagUser userInfo;
	private int id;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}

	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}

	public TagUser getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}

	public void setId(int id) {
		this.id = id;
	}
}
