/*
 * Describes a summonable gift: its own id, name, icon and category, the id of the reward gift it
 * maps to, and separate switch, summon and original prices plus a silver deduction rate. It is a
 * Serializable data holder with no checks, so any agreement among these prices depends on the code
 * that fills it.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SummonGift implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable across compatible changes to the field list.
	 */
	private static final long serialVersionUID = 7763724933313188339L;
	private int category;
	private String categoryStr;
	private int coins;//切换价格
	private int giftid;//对应打赏礼物id
	private String iconUrl;
	private int id;//召唤礼物id
	private String name;//召唤礼物名称
	/**
	 * Stored apart from coins and summonCoins; the class never derives or compares the three
	 * prices.
	 */
	private int originalCoins;
	private String promotionName;
	private int propType;
	/**
	 * A double, unlike the int prices. No range is enforced here, and the class never applies it
	 * to any price itself.
	 */
	private double silverDeductRate;
	private int styleID;
	private int summonCoins;//召唤价格礼物价格
	private String token;

	public int getCategory() {
		return category;
	}

	public String getCategoryStr() {
		return categoryStr;
	}

	public int getCoins() {
		return coins;
	}

	public int getGiftid() {
		return giftid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOriginalCoins() {
		return originalCoins;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public int getPropType() {
		return propType;
	}

	public double getSilverDeductRate() {
		return silverDeductRate;
	}

	public int getStyleID() {
		return styleID;
	}

	public int getSummonCoins() {
		return summonCoins;
	}

	public String getToken() {
		return token;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCategoryStr(String categoryStr) {
		this.categoryStr = categoryStr;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalCoins(int originalCoins) {
		this.originalCoins = originalCoins;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public void setPropType(int propType) {
		this.propType = propType;
	}

	public void setSilverDeductRate(double silverDeductRate) {
		this.silverDeductRate = silverDeductRate;
	}

	public void setStyleID(int styleID) {
		this.styleID = styleID;
	}

	public void setSummonCoins(int summonCoins) {
		this.summonCoins = summonCoins;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
