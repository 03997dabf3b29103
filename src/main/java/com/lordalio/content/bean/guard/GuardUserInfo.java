/*
 * Pairs a TagUser with its GuardDayInfo counters; both are stored references that stay null until
 * their setters are called.
 */
package com.lordalio.content.bean.guard;

import com.lordalio.content.bean.user.TagUser;

public class GuardUserInfo {
	private TagUser userInfo;
	private GuardDayInfo guardDayInfo;
	public GuardDayInfo getGuardDayInfo() {
		return guardDayInfo;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public void setGuardDayInfo(GuardDayInfo guardDayInfo) {
		this.guardDayInfo = guardDayInfo;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
	
}
