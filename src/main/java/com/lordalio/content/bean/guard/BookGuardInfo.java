/*
 * Holds a list of top GuardRewardUser entries and a separate userCount; the count is set on its
 * own and need not equal the list size.
 */
package com.lordalio.content.bean.guard;

import com.lordalio.content.bean.user.GuardRewardUser;
import java.io.Serializable;
import java.util.List;

public class BookGuardInfo implements Serializable {

	private List<GuardRewardUser> topUser;
	private int userCount;

	public List<GuardRewardUser> getTopUser() {
		return topUser;
	}

	public void setTopUser(List<GuardRewardUser> topUser) {
		this.topUser = topUser;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
