/*
 * Pairs a string key and label with one boolean value; value reads false until setValue is called,
 * since the primitive defaults to false.
 */
package com.lordalio.content.bean.chat;

import java.io.Serializable;

public class ChatPrivacy implements Serializable {

	private String key;
	private String label;
	private boolean value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
