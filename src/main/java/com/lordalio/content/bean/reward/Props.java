/*
 * Serializable prop definition implementing the empty PropsImpl interface. It holds identity, type
 * and category codes, a display style, an icon, a promotion name, current and original coin
 * prices, and silver-coin deduction settings. The PROP_STYLE_* and PROP_TYPE_* constants name
 * values for styleId and propType, but the setters accept any int.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

/**
 * ClassName:道具
 */
public class Props implements Serializable,PropsImpl {

	private static final long serialVersionUID = -4156456507850256099L;
	public static final int PROP_STYLE_ONE = 1;//展示模式
	public static final int PROP_STYLE_TWO = 2;
	public static final int PROP_STYLE_THREE = 3;
	
	public static final int PROP_TYPE_GIFT=1;//道具类型1，礼物。
	public static final int PROP_TYPE_RANDOM = 2;//道具类型2，随机奖励。
	private int id;
	private String name;
	private int propType;
	private int category;
	private String promotionName;//优惠活动的名称
	private int coins;
	/**
	 * Stored apart from coins, and no check ties the two, so coins may be equal to, below or above
	 * it.
	 */
	private int originalCoins;//原价
	private String iconUrl;
	private int styleId;
	/**
	 * Text form of category, set separately, so it may not match the int.
	 */
	private String category_str;
	/**
	 * An int rate whose scale is not fixed here; any math applying it to coins happens outside
	 * this class.
	 */
	private int silver_deduct_rate;//银币抵扣比例
	/**
	 * An int, not a boolean; this class gives no meaning to its values.
	 */
	private int silver_deductable;
	
	public int getCategory() {
		return category;
	}
	public String getCategory_str() {
		return category_str;
	}
	public int getCoins() {
		return coins;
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
	public int getSilver_deduct_rate() {
		return silver_deduct_rate;
	}
	public int getSilver_deductable() {
		return silver_deductable;
	}
	public int getStyleId() {
		return styleId;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setCategory_str(String category_str) {
		this.category_str = category_str;
	}
	public void setCoins(int coins) {
		this.coins = coins;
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
	public void setSilver_deduct_rate(int silver_deduct_rate) {
		this.silver_deduct_rate = silver_deduct_rate;
	}
	public void setSilver_deductable(int silver_deductable) {
		this.silver_deductable = silver_deductable;
	}
	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}
}
