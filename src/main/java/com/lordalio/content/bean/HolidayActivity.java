/*
 * Read-only description and id pair with no setters or constructor arguments; its values are
 * filled from outside, through deserialization or reflection.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class HolidayActivity implements Serializable {

	private String desc;
	private String id;

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}
}
