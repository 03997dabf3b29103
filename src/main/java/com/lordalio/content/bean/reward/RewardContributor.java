/*
 * Serializable entry for one reward contributor: an id, the TagUser details, a coins value as an
 * int and a guard flag, each read and written by a plain accessor.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

public class RewardContributor implements Serializable{
	/**
	 * Fixed version id; changing it breaks reading earlier serialized copies.
	 */
	private static final long serialVersionUID = 4683070214241579080L;
	private int id;
	private TagUser userInfo;
	private int coins;
	private boolean userGuardFlag;
	
	public int getCoins() {
		return coins;
	}
	public int getId() {
		return id;
	}
	public TagUser getUserInfo() {
		return userInfo;
	}
	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}
	public void setUserInfo(TagUser userInfo) {
		this.userInfo = userInfo;
	}
}
