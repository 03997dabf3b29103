/*
 * Book reward totals filled by fastjson from the coins, user_count and top_user keys. userCount
 * and topUser take their JSON names from the annotations rather than from the field names.
 */
package com.lordalio.content.bean.reward;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.util.ArrayList;
import java.util.List;

/**
 *描述：书籍打赏信息
 */
public class BookRewardInfo{

	@JSONField(name = "coins")
	public int coins;

	@JSONField(name = "user_count")
	public int userCount;

	/**
	 * Starts as an empty list; setTopUser(null) can still make it null.
	 */
	@JSONField(name = "top_user")
	public List<GuardRewardUser> topUser = new ArrayList<>();

	public int getCoins() {
		return coins;
	}

	public List<GuardRewardUser> getTopUser() {
		return topUser;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setTopUser(List<GuardRewardUser> topUser) {
		this.topUser = topUser;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
