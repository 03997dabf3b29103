/*
 * Carries one bullet's text, starting as an empty string rather than null.
 */
package com.lordalio.content.bean.book;

public class BookBullet {
	public String bulletContent = "" ;

	public String getBulletContent() {
		return bulletContent;
	}

	public void setBulletContent(String bulletContent) {
		this.bulletContent = bulletContent;
	}
}
