/*
 * Holds a sub-question's description, tag and int type; it has setters only.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class SubQuestion implements Serializable {

	private String description;
	private String tag;
	private int type;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}
}
