/*
 * Holds a district's id, name and abbreviation, all three filled through setters.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;

public class District implements Serializable {

	private String abbreviate;
	private long id;
	private String name;

	public void setAbbreviate(String abbreviate) {
		this.abbreviate = abbreviate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
