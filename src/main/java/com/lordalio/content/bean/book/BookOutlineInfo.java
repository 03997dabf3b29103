/*
 * Stores an outline URL and its etag string as getter and setter pairs, with no validation of
 * either value.
 */
package com.lordalio.content.bean.book;

public class BookOutlineInfo {
	private String outline_etag; //大纲
	private String outline_url;
	public String getOutline_etag() {
		return outline_etag;
	}
	public String getOutline_url() {
		return outline_url;
	}
	public void setOutline_etag(String outline_etag) {
		this.outline_etag = outline_etag;
	}
	public void setOutline_url(String outline_url) {
		this.outline_url = outline_url;
	}
	
	
}
