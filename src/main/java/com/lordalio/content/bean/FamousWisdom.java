/*
 * Serializable holder of a guide time and two image strings, read and written through plain
 * accessors with no validation. No serialVersionUID is declared, so the JVM derives one from the
 * class shape.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class FamousWisdom implements Serializable {
	private long current_guide_time;

	private String button_image;

	private String image;

	public String getButton_image() {
		return button_image;
	}

	public long getCurrent_guide_time() {
		return current_guide_time;
	}

	public String getImage() {
		return image;
	}

	public void setButton_image(String button_image) {
		this.button_image = button_image;
	}

	public void setCurrent_guide_time(long current_guide_time) {
		this.current_guide_time = current_guide_time;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
