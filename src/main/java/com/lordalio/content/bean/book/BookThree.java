/*
 * Data holder extending ReadBook with a cached cover path and a recommendation text, both kept as
 * plain get/set pairs.
 */
package com.lordalio.content.bean.book;

public class BookThree extends ReadBook {
	private String cachedConverPath;

	private String recommentText;

	public String getRecommentText() {
		return recommentText;
	}

	public void setRecommentText(String recommentText) {
		this.recommentText = recommentText;
	}

	public String getCachedConverPath() {
		return cachedConverPath;
	}

	public void setCachedConverPath(String cachedConverPath) {
		this.cachedConverPath = cachedConverPath;
	}

}
