/*
 * Holds one entry as four strings: banter text, image, target and title.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class WonderfulItem implements Serializable {

	/**
	 * The four fields are independent; none is derived from another.
	 */
	private String banter;
	private String image;
	private String target;
	private String title;

	public String getBanter() {
		return banter;
	}

	public void setBanter(String banter) {
		this.banter = banter;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
