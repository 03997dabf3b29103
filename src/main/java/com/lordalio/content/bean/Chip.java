/*
 * Pairs a title with a list of WonderfulItem entries, read and written through plain getters and
 * setters.
 */
package com.lordalio.content.bean;

import java.util.ArrayList;

public class Chip {

	private String title;
	private ArrayList<WonderfulItem> wonderfulItems;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<WonderfulItem> getWonderfulItems() {
		return wonderfulItems;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getWonderfulItems.
	 */
	public void setWonderfulItems(ArrayList<WonderfulItem> wonderfulItems) {
		this.wonderfulItems = wonderfulItems;
	}
}
