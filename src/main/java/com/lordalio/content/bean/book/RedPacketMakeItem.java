/*
 * Record for one red-packet contribution: coins, coins_pks, a contributor User, an int creation
 * time value, an id and a title, through getter and setter pairs.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.User;

public class RedPacketMakeItem {
	private int coins;
	private int coins_pks;
	private User contributor_tag;
	/**
	 * An int, so it holds at most 2147483647, while other time values in this package use long.
	 */
	private int create_time_value;
	private int id;
	private String title;
	public int getCoins() {
		return coins;
	}
	public int getCoins_pks() {
		return coins_pks;
	}
	public User getContributor_tag() {
		return contributor_tag;
	}
	public int getCreate_time_value() {
		return create_time_value;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public void setCoins_pks(int coins_pks) {
		this.coins_pks = coins_pks;
	}
	public void setContributor_tag(User contributor_tag) {
		this.contributor_tag = contributor_tag;
	}
	public void setCreate_time_value(int create_time_value) {
		this.create_time_value = create_time_value;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

	

}
