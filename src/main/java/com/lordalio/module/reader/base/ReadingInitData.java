/*
 * Pairs a list of PageViews with the index of the one to display, both as plain mutable fields.
 */
package com.lordalio.module.reader.base;

import java.util.List;

public class ReadingInitData {
	private int displayItemIndex;
	private List<PageView> pageViews;
	/**
	 * Leaves the list null and the index 0 until the setters are called.
	 */
	public ReadingInitData() {
		super();
	}
	public ReadingInitData(int displayItemIndex, List<PageView> pageViews) {
		super();
		this.displayItemIndex = displayItemIndex;
		this.pageViews = pageViews;
	}
	public int getDisplayItemIndex() {
		return displayItemIndex;
	}
	public void setDisplayItemIndex(int displayItemIndex) {
		this.displayItemIndex = displayItemIndex;
	}
	public List<PageView> getPageViews() {
		return pageViews;
	}
	public void setPageViews(List<PageView> pageViews) {
		this.pageViews = pageViews;
	}
	
	
}
