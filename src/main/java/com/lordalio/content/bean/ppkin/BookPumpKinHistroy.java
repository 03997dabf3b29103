/*
 * Mutable holder for one history entry: an id, a pumpKin count, a long time value and the linked
 * TagUser, each with a plain getter and setter.
 */
package com.lordalio.content.bean.ppkin;

import com.lordalio.content.bean.user.TagUser;

/**
 * 个人打赏标签的历史打赏记录
 */
public class BookPumpKinHistroy {
	private int id;
	private int pumpKinCount;
	/**
	 * Kept as a raw long; nothing here converts or checks it.
	 */
	private long last_time_value;
	private TagUser user;
	public int getId() {
		return id;
	}
	public long getLast_time_value() {
		return last_time_value;
	}
	public int getPumpKinCount() {
		return pumpKinCount;
	}
	public TagUser getUser() {
		return user;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLast_time_value(long last_time_value) {
		this.last_time_value = last_time_value;
	}
	public void setPumpKinCount(int pumpKinCount) {
		this.pumpKinCount = pumpKinCount;
	}
	public void setUser(TagUser user) {
		this.user = user;
	}
}
