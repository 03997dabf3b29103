/*
 * Holds one page of reward contributors along with a rank string, a user, a total coin count and a
 * birthday-range flag. It only stores what its setters receive and has no logic tying these fields
 * together.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.TagUser;

@SuppressWarnings("serial")
public class RewardContributorRank {
	
	private Pagination<RewardContributor> items;
	private String rank;
	private TagUser userInfo;
	private int coins;//总金币数
	private boolean in_birthday_range;
	
	public int getCoins() {
		return coins;
	}
	
	/**
	 * The getter uses the get prefix instead of is, so tools that pair get/set names see the
	 * property as in_birthday_range.
	 */
	public boolean getIn_birthday_range() {
		return in_birthday_range;
	}
	
	public Pagination<RewardContributor> getItems() {
		return items;
	}
	
	public String getRank() {
		return rank;
	}
	
	public TagUser getUserInfo() {
		return userInfo;
	}
	
	public void setCoins(int coins) {
		this.coins = coins;
	}
	
	public void setIn_birthday_range(boolean in_birthday_range) {
		this.in_birthday_range = in_birthday_range;
	}
	
	public void setItems(Pagination<RewardContributor> items) {
		this.items = items;
	}
	
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}

}
