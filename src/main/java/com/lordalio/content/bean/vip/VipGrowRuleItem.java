/*
 * A serializable bean for one growth rule entry: a title with a subhead, the growth amount as an
 * int, and the creation date as text. Setters store values unchecked.
 */
package com.lordalio.content.bean.vip;

import java.io.Serializable;

public class VipGrowRuleItem implements Serializable {

	/**
	 * Kept as a string, so no parsing or time zone handling happens here.
	 */
	private String create_date_str;
	private int growth;
	private String subhead;
	private String title;

	public String getCreate_date_str() {
		return create_date_str;
	}

	public void setCreate_date_str(String create_date_str) {
		this.create_date_str = create_date_str;
	}

	public int getGrowth() {
		return growth;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
