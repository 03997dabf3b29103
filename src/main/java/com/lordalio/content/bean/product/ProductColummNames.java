/*
 * Holds two String labels, one for coming_published and one for published, with plain getters and
 * setters; both stay null until set.
 */
package com.lordalio.content.bean.product;

public class ProductColummNames {

	private String coming_published;
	private String published;
	
	public String getComing_published() {
		return coming_published;
	}
	public String getPublished() {
		return published;
	}
	public void setComing_published(String coming_published) {
		this.coming_published = coming_published;
	}
	public void setPublished(String published) {
		this.published = published;
	}
}
