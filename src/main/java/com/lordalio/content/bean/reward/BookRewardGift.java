/*
 * One gift kind for a book: two RewardGift lists, one named summonable and one named obtained, a
 * display category string, and coins and count totals. The lists start null and the getters return
 * them directly, so edits made through a getter change this object.
 */
package com.lordalio.content.bean.reward;

import java.util.ArrayList;

/**作品获得的一种礼品信息
 */
public class BookRewardGift {
	
	private ArrayList<RewardGift> summonableGiftsList;
	
	private ArrayList<RewardGift> obtainedGiftsList;
	
	/**
	 * Ready-to-show text; nothing here builds it from the lists.
	 */
	private String showCategoryStr;
	
	private int coins;
	
	private int count;
	
	public int getCoins() {
		return coins;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<RewardGift> getObtainedGiftsList() {
		return obtainedGiftsList;
	}

	public String getShowCategoryStr() {
		return showCategoryStr;
	}

	public ArrayList<RewardGift> getSummonableGiftsList() {
		return summonableGiftsList;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setObtainedGiftsList(ArrayList<RewardGift> obtainedGiftsList) {
		this.obtainedGiftsList = obtainedGiftsList;
	}

	public void setShowCategoryStr(String showCategoryStr) {
		this.showCategoryStr = showCategoryStr;
	}

	public void setSummonableGiftsList(ArrayList<RewardGift> summonableGiftsList) {
		this.summonableGiftsList = summonableGiftsList;
	}
	
}
