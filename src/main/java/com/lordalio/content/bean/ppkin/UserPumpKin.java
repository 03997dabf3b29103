/*
 * Holds count, need_time and userid as ints. The same package also has UserPumpkin, whose name
 * differs only in letter case and whose fields are camelCase.
 */
package com.lordalio.content.bean.ppkin;

import java.io.Serializable;

public class UserPumpKin implements Serializable {

	private int count;
	private int need_time;
	private int userid;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getNeed_time() {
		return need_time;
	}

	public void setNeed_time(int need_time) {
		this.need_time = need_time;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
