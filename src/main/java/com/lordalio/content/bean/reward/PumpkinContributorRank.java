/*
 * Rank view for pumpkin contributors: a Pagination of PumpkinContributor items, a TagUser with a
 * rank kept as a String, a pumpcount and an in_birthday_range flag.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.user.TagUser;

public class PumpkinContributorRank  {

	private boolean in_birthday_range;
	/**
	 * A String, not a number, so it holds whatever text is set and is never compared numerically
	 * here.
	 */
	private String rank;
	private TagUser userInfo;
	private Pagination<PumpkinContributor> items;
	private int pumpcount;
	
	public boolean getIn_birthday_range() {
		return in_birthday_range;
	}
	public Pagination<PumpkinContributor> getItems() {
		return items;
	}
	public int getPumpcount() {
		return pumpcount;
	}
	public String getRank() {
		return rank;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public void setIn_birthday_range(boolean in_birthday_range) {
		this.in_birthday_range = in_birthday_range;
	}
	public void setItems(Pagination<PumpkinContributor> items) {
		this.items = items;
	}
	public void setPumpcount(int pumpcount) {
		this.pumpcount = pumpcount;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
}
