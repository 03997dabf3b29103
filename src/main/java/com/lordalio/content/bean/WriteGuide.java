/*
 * Holds the images and target of a writing guide: a button image, a main image and a target
 * string.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class WriteGuide implements Serializable {

	/**
	 * The three fields are independent strings, with no checks on them.
	 */
	private String button_image;
	private String image;
	private String target;

	public String getButton_image() {
		return button_image;
	}

	public void setButton_image(String button_image) {
		this.button_image = button_image;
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
}
