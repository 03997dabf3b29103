/*
 * Serializable summary of the gifts a TagBook has received: total coins and gift count as longs,
 * and a list of BookRewardGift entries. The totals are stored, not computed from the list, so they
 * keep their set values even if the list changes.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.db.model.TagBook;

import java.io.Serializable;
import java.util.ArrayList;

/**作品获得的 礼品历程信息
 */
public class BookRewardGifts  implements Serializable{

	private static final long serialVersionUID = -994094579314617881L;
	
	private TagBook tagBook;
	
	private long coins;
	
	private long giftCount;
	
	private ArrayList<BookRewardGift> gifts;

	public long getCoins() {
		return coins;
	}

	public long getGiftCount() {
		return giftCount;
	}

	public ArrayList<BookRewardGift> getGifts() {
		return gifts;
	}

	public TagBook getTagBook() {
		return tagBook;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public void setGiftCount(long giftCount) {
		this.giftCount = giftCount;
	}

	public void setGifts(ArrayList<BookRewardGift> gifts) {
		this.gifts = gifts;
	}

	public void setTagBook(TagBook tagBook) {
		this.tagBook = tagBook;
	}
}
