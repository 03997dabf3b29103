/*
 * Bundles what the reader needs to show its first screen: the list of prepared page views and the
 * index of the one to display. It is a plain holder with no checks.
 */
package com.lordalio.module.read.page;

import java.util.List;

/**
 * 阅读器启动的第一次页面初始化数据集seg，包括当前显示页面指针、缓存页面信息
 * 
 *
 */
public class ReadingInitData {
	/**
	 * Index into pageViews; nothing here checks that it lies inside the list.
	 */
	private int displayItemIndex;
	private List<PageView> pageViews;
	
	public ReadingInitData(){}
	
	public ReadingInitData(int displayItemIndex, List<PageView> pageViews) {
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
