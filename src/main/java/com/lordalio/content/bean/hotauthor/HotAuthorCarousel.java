package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;

public class HotAuthorCarousel implements Serializable {

	private String image;
	private String target;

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
