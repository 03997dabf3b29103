/*
 * Read-only key, label and value triple; value is kept as a String, with no parsing here.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class PushSettingSwitch implements Serializable {

	private String key;
	private String label;
	private String value;

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
