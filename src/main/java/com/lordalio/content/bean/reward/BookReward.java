/*
 * Serializable record of one reward on a book. It links the contributing TagUser, the Gift given
 * and the TagBook it went to, and adds a guard flag. The gift count, coins and creation time are
 * stored as plain numbers. Nothing here derives giftCoins from the Gift and giftCount; each value
 * is set independently.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;

import java.io.Serializable;

/**
 * 作品打赏信息
 */
public class BookReward implements Serializable {

	private static final long serialVersionUID = 5683411357938949472L;
	private int id;
	private TagUser contributorInfo;
	private Gift giftInfo;
	private int giftCount;
	private TagBook bookInfo;
	/**
	 * Held as a long; this class does no conversion, so its unit depends on whoever sets it.
	 */
	private long createTimeValue;
	private int giftCoins;
	private boolean userGuardFlag;
	
	public TagBook getBookInfo() {
		return bookInfo;
	}
	public TagUser getContributorInfo() {
		return contributorInfo;
	}
	public long getCreateTimeValue() {
		return createTimeValue;
	}
	public int getGiftCoins() {
		return giftCoins;
	}
	public int getGiftCount() {
		return giftCount;
	}
	public Gift getGiftInfo() {
		return giftInfo;
	}
	public int getId() {
		return id;
	}
	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}
	public void setBookInfo(TagBook bookInfo) {
		this.bookInfo = bookInfo;
	}
	public void setContributorInfo(TagUser contributorInfo) {
		this.contributorInfo = contributorInfo;
	}
	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}
	public void setGiftCoins(int giftCoins) {
		this.giftCoins = giftCoins;
	}
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	public void setGiftInfo(Gift giftInfo) {
		this.giftInfo = giftInfo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}
}
