/*
 * A read-only serializable bean of four strings and a vip flag. It has no setters, so its fields
 * are filled only by deserialization or reflection.
 */
package com.lordalio.content.bean.vip;

import java.io.Serializable;

public class WriteBookDataBox implements Serializable {

	private String comment;
	private String icon;
	private String target;
	private String title;
	private boolean vip;

	public String getComment() {
		return comment;
	}

	public String getIcon() {
		return icon;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public boolean isVip() {
		return vip;
	}
}
