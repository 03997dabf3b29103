/*
 * Serializable pair of a target string and its title, each with a plain getter and setter.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class LinkTarget implements Serializable {

	private String target;
	private String title;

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
