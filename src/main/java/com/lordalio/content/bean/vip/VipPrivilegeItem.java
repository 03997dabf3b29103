/*
 * A read-only serializable bean of six strings. With getters only and no setters or constructor
 * arguments, its fields can be filled only by deserialization or reflection.
 */
package com.lordalio.content.bean.vip;

import java.io.Serializable;

public class VipPrivilegeItem implements Serializable {

	private String background;
	private String image;
	private String item_id;
	private String subhead;
	private String title;
	/**
	 * A string, so no set of allowed values is checked here.
	 */
	private String typ;

	public String getBackground() {
		return background;
	}

	public String getImage() {
		return image;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getTitle() {
		return title;
	}

	public String getTyp() {
		return typ;
	}
}
