/*
 * Serializable summary of rewards for a book: coin and pumpkin totals as longs, and four top lists
 * of RewardGift, BookReward, RewardContributor and PumpkinContributor entries. Each list starts
 * null and is passed in and out by reference with no copy, so whoever holds a returned list shares
 * it with this object. The totals are stored independently of the lists.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.ppkin.PumpkinContributor;

import java.io.Serializable;
import java.util.List;

public class BookRewardsSummary implements Serializable{
	

	/**
	 * Keep unchanged so earlier serialized copies still read.
	 */
	private static final long serialVersionUID = 7791437527626799747L;
	private long coins;
	private long pumpkin;
	private List<RewardGift> topGifts;
	private List<BookReward> topRewards;
	private List<RewardContributor> topContributors;
	
	private List<PumpkinContributor> topPumpkinContributors;
	public long getCoins() {
		return coins;
	}
	public long getPumpkin() {
		return pumpkin;
	}
	public List<RewardContributor> getTopContributors() {
		return topContributors;
	}
	public List<RewardGift> getTopGifts() {
		return topGifts;
	}
	public List<PumpkinContributor> getTopPumpkinContributors() {
		return topPumpkinContributors;
	}
	public List<BookReward> getTopRewards() {
		return topRewards;
	}
	public void setCoins(long coins) {
		this.coins = coins;
	}
	public void setPumpkin(long pumpkin) {
		this.pumpkin = pumpkin;
	}
	public void setTopContributors(List<RewardContributor> topContributors) {
		this.topContributors = topContributors;
	}
	public void setTopGifts(List<RewardGift> topGifts) {
		this.topGifts = topGifts;
	}
	public void setTopPumpkinContributors(List<PumpkinContributor> topPumpkinContributors) {
		this.topPumpkinContributors = topPumpkinContributors;
	}
	public void setTopRewards(List<BookReward> topRewards) {
		this.topRewards = topRewards;
	}
}
