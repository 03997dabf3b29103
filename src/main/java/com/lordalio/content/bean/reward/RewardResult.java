/*
 * Carries the outcome of a reward: the gifts involved, an income help text, the presented coins
 * and a reward id, each set and read through plain accessors.
 */
package com.lordalio.content.bean.reward;

import java.util.List;

@SuppressWarnings("serial")
public class RewardResult {
	
	private List<Gift> gifts;
	private String income_help_txt;
	/**
	 * Stays 0 when never set, which cannot be told apart from an explicit zero.
	 */
	private int present_coins;
	private int reward_id;
	
    // Field Accessor Methods

	public List<Gift> getGifts() {
		return gifts;
	}
	
	
	public String getIncome_help_txt() {
		return income_help_txt;
	}
	
	public int getPresent_coins() {
		return present_coins;
	}
	
	public int getReward_id() {
		return reward_id;
	}
	
	public void setGifts(List<Gift> gifts) {
		this.gifts = gifts;
	}
	
	public void setIncome_help_txt(String income_help_txt) {
		this.income_help_txt = income_help_txt;
	}
	
	public void setPresent_coins(int present_coins) {
		this.present_coins = present_coins;
	}
	
	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}

}
