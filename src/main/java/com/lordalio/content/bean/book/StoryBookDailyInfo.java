/*
 * Groups RecommendInfo entries under one title time string.
 */
package com.lordalio.content.bean.book;

import java.util.ArrayList;
import java.util.List;

public class StoryBookDailyInfo {
	private String titletime = null;
	/**
	 * Starts as an empty list, but setBookdailys may replace it with any reference, including
	 * null.
	 */
	private List<RecommendInfo> bookdailys = new ArrayList<RecommendInfo>();
	
	public List<RecommendInfo> getBookdailys() {
		return bookdailys;
	}
	public String getTitletime() {
		return titletime;
	}

	public void setBookdailys(List<RecommendInfo> bookdailys) {
		this.bookdailys = bookdailys;
	}
	public void setTitletime(String titletime) {
		this.titletime = titletime;
	}
	

}
