/*
 * Describes one length type for signing as a Serializable value: a description, an id and a flag
 * for whether an outline goes with it.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class SignLengthType implements Serializable {

	private String desc;
	private int id;
	private boolean outline;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isOutline() {
		return outline;
	}

	public void setOutline(boolean outline) {
		this.outline = outline;
	}
}
