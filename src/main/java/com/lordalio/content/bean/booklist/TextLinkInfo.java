/*
 * Holds an id, target and text for a link; only the text can be changed from outside the class
 * after construction.
 */
package com.lordalio.content.bean.booklist;

import java.io.Serializable;

public class TextLinkInfo implements Serializable {

	private int id;
	private String target;
	private String text;

	public int getId() {
		return id;
	}

	public String getTarget() {
		return target;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
