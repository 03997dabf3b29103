/*
 * Serializable record of one income entry for a book. It ties the TagBook, the contributing
 * TagUser and the Gift to an id, a coins value, an amount in rmbCent and a creation time.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

import java.io.Serializable;

/**
 * 作品的销售信息
 */
public class BookRewardIncome implements Serializable {

	private static final long serialVersionUID = -2347705190802846662L;
	
	private int id;
	private TagBook bookInfo;//作品信息
	private TagUser contributorInfo;//打赏信息
	private Gift giftInfo;//礼物信息
	/**
	 * An int, unlike the long rmbCent in AuthorLevelDefine, so values copied between the two must
	 * fit the int range.
	 */
	private int rmbCent;//金额
	/**
	 * Stored apart from rmbCent; nothing here converts one into the other.
	 */
	private int coins;
	/**
	 * Raw long with no conversion here.
	 */
	private long createTimeValue;
	
	public TagBook getBookInfo() {
		return bookInfo;
	}
	public int getCoins() {
		return coins;
	}
	public TagUser getContributorInfo() {
		return contributorInfo;
	}
	public long getCreateTimeValue() {
		return createTimeValue;
	}
	public Gift getGiftInfo() {
		return giftInfo;
	}
	public int getId() {
		return id;
	}
	public int getRmbCent() {
		return rmbCent;
	}
	public void setBookInfo(TagBook bookInfo) {
		this.bookInfo = bookInfo;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public void setContributorInfo(TagUser contributorInfo) {
		this.contributorInfo = contributorInfo;
	}
	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}
	public void setGiftInfo(Gift giftInfo) {
		this.giftInfo = giftInfo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRmbCent(int rmbCent) {
		this.rmbCent = rmbCent;
	}
}
