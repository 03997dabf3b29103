/*
 * A text link made of an id, a target and text. It can be built empty and filled through setters,
 * or built in one step with the three-argument constructor.
 */
package com.lordalio.content.bean.portlet;

import java.io.Serializable;

public class TextLink implements Serializable {

	private String id;
	private String target;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public TextLink() {
	}

	/**
	 * Stores the three arguments as given, without any null check.
	 */
	public TextLink(String id, String target, String text) {
		this.id = id;
		this.target = target;
		this.text = text;
	}
}
