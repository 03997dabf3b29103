/*
 * Describes one voter in a vote list: how many votes they cast, when, and their user tag.
 * createTimeValue is kept as a bare long with no conversion.
 */
package com.lordalio.content.bean.solicit;

import com.lordalio.content.bean.user.TagUser;

public class Voter {
	private int count; //投票数量
	private long createTimeValue; //投票时间
	private TagUser userInfo; //用户信息
	public int getCount() {
		return count;
	}
	public long getCreateTimeValue() {
		return createTimeValue;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
}
