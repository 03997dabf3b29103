/*
 * Plain data holder for one recommendation round: an id, three time values and the list of
 * BookThree entries it carries.
 */
package com.lordalio.content.bean.book;

import java.util.List;

public class Three {
	private int id;
	private long showTime;
	/**
	 * The three time values are stored as received; nothing here checks their unit or how they
	 * relate.
	 */
	private long serverTime;
	private long nextShowTime;
	/**
	 * Stays null until setRecommendBooks is called.
	 */
	private List<BookThree> recommendBooks;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public long getNextShowTime() {
		return nextShowTime;
	}

	public void setNextShowTime(long nextShowTime) {
		this.nextShowTime = nextShowTime;
	}

	public List<BookThree> getRecommendBooks() {
		return recommendBooks;
	}

	public void setRecommendBooks(List<BookThree> recommendBooks) {
		this.recommendBooks = recommendBooks;
	}

}
