package com.lordalio.content.db.model;

import java.io.Serializable;

/**
 * A genre a chat story can be filed under.
 */
public class GenreDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
