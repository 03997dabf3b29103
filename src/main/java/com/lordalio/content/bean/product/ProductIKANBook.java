/*
 * Extends ReadBook with one extra string, publicize_url.
 */
package com.lordalio.content.bean.product;

import com.lordalio.content.bean.book.ReadBook;

public class ProductIKANBook extends ReadBook {
	
	/**
	 * The explicit null matches the default value, so the field stays null until setPublicize_url
	 * is called.
	 */
	private String publicize_url = null;

	public String getPublicize_url() {
		return publicize_url;
	}

	public void setPublicize_url(String publicize_url) {
		this.publicize_url = publicize_url;
	}

}
