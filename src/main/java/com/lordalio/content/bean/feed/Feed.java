/*
 * Carries one feed entry as a type string, a time string and an int read flag, together with
 * string constants and a FeedType enum that both list type values.
 */
package com.lordalio.content.bean.feed;

public class Feed {
	
	/**
	 * These constants are plain strings; feedType is a String, so nothing restricts it to one of
	 * them.
	 */
	public static final String BOOK_FAVED = "book_faved";
	
	public static final String COMMENT = "comment";
	
	public static final String REVERT = "revert";
	
	public static final String BOOK_ON_THREE = "book_on_three";
	
	public static final String PUMPKIN_REWARDS = "pumpkin_rewards";
	
	public static final String CHAPTER_AUDIT_NOPASS = "chapter_audit_nopass";
	
	public static final String BOOK_UPDATE_URGE = "book_update_urge";
	
	public static final String BOOK_SIGN_DELAY = "book_sign_delay";
	
	public static final String BOOK_SIGN_ACCEPT = "book_sign_accept";
	
	public static final String BOOK_SIGN_REJECT = "book_sign_reject";
	
	/**
	 * 类型
	 */
	private String feedType;
	
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 是否已读
	 */
	private int readType;
	
	/**
	 * Some enum names match string constants exactly, so comment.name() equals COMMENT;
	 * book_recommended has no matching string constant, and several string constants have no enum
	 * value.
	 */
	public enum FeedType{
		book_faved,comment,revert,book_recommended,pumpkin_rewards;//收藏,评论,回复,推荐
	}

	public String getFeedType() {
		return feedType;
	}

	public int getReadType() {
		return readType;
	}

	public String getTime() {
		return time;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
