/*
 * Holds a school's id, name and a numeric type; id and name can be read and written, while type is
 * only written.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;

public class School implements Serializable {

	private long id;
	private String name;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
