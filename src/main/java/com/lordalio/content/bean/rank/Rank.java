/*
 * Read-only rank entry with a string id and a name, both null until deserialized.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;

public class Rank implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
