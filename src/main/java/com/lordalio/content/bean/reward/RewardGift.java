/*
 * Describes one gift entry tied to a book: a count, gift and prop ids, an optional nested Gift,
 * and flags for random draws and summoning. Values come in only through the setters, and the class
 * is Serializable with a fixed serialVersionUID.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RewardGift implements Serializable {
	
	/**
	 * A fixed id keeps earlier serialized instances readable after compatible field changes;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -2214878788110694863L;
	private String bookId;
	private int count;
	private int giftId;
	private Gift giftInfo;
	/**
	 * Starts as true, so an instance whose setter is never called reports the gift as obtained,
	 * while the other two flags start false.
	 */
	private boolean obtained = true;
	private int online;
	private int propId;
	private boolean randomGift;/*是否是抽奖礼物*/ 
	private String randomGiftIconUrl;/*抽奖礼物icon*/
	private boolean summonable;


	public String getBookId() {
		return bookId;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getGiftId() {
		return giftId;
	}
	
	public Gift getGiftInfo() {
		return giftInfo;
	}
	
	public boolean getObtained() {
		return obtained;
	}

	public int getOnline() {
		return online;
	}

	public int getPropId() {
		return propId;
	}

	public boolean getRandomGift() {
		return randomGift;
	}

	public String getRandomGiftIconUrl() {
		return randomGiftIconUrl;
	}

	public boolean getSummonable() {
		return summonable;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	
	public void setGiftInfo(Gift giftInfo) {
		this.giftInfo = giftInfo;
	}
	
	public void setObtained(boolean obtained) {
		this.obtained = obtained;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setPropId(int propId) {
		this.propId = propId;
	}

	public void setRandomGift(boolean randomGift) {
		this.randomGift = randomGift;
	}

	public void setRandomGiftIconUrl(String randomGiftIconUrl) {
		this.randomGiftIconUrl = randomGiftIconUrl;
	}

	public void setSummonable(boolean summonable) {
		this.summonable = summonable;
	}
}
