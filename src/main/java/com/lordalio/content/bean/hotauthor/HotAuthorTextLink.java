package com.lordalio.content.bean.hotauthor;

import java.io.Serializable;

public class HotAuthorTextLink implements Serializable {

	private String target;
	private String text;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
