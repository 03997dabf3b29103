/*
 * Serializable page of gifts tied to one TagUser. It holds a RewardGift list alongside hasMore and
 * offset values, plus coins and count totals.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;
import java.util.ArrayList;

/**[打赏给作者的礼物]
 * RewardContributorGift
 */
public class RewardContributorGift implements Serializable{

	private static final long serialVersionUID = -2214878788110614893L;
	
	private TagUser userInfo;
	/**
	 * Stored totals, not summed from giftList, so they keep their set values when the list
	 * changes.
	 */
	private int coins;
	private int count;
	/**
	 * Starts null and is returned by reference, so changes made through getGiftList alter this
	 * object.
	 */
	private ArrayList<RewardGift> giftList;
	private boolean hasMore;
	private int offset;
	
	public int getCoins() {
		return coins;
	}
	public int getCount() {
		return count;
	}
	public ArrayList<RewardGift> getGiftList() {
		return giftList;
	}
	public boolean getHasMore() {
		return hasMore;
	}
	public int getOffset() {
		return offset;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setGiftList(ArrayList<RewardGift> giftList) {
		this.giftList = giftList;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
}
