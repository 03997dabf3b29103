/*
 * Extends User with a join time stored as a long.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

public class MemberUser extends User implements Serializable {

	private long joinTime;

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
}
