/*
 * Holds one date string paired with the list of CustomHistoryLink entries for that date; the
 * setter stores the caller's list itself, not a copy.
 */
package com.lordalio.content.bean.customhistory;

import java.util.List;

public class CustomHistoryItem {

	private String date_str;
	private List<CustomHistoryLink> item_list;
	public String getDate_str() {
		return date_str;
	}
	public List<CustomHistoryLink> getItem_list() {
		return item_list;
	}
	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}
	public void setItem_list(List<CustomHistoryLink> item_list) {
		this.item_list = item_list;
	}
	
	
}
