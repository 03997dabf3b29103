/*
 * Holds one picture-and-text entry as four strings: image, recommend text, target and title.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class Teletext implements Serializable {

	private String image;
	private String recommend;
	/**
	 * Kept as a plain string; this class does not parse or check it.
	 */
	private String target;
	private String title;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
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
