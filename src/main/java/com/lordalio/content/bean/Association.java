/*
 * Serializable id-and-name pair with plain accessors; the id stays 0 when never set.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class Association implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
