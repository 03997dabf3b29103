/*
 * Base class of rank entries. Its constants name which subclass a list holds.
 */
package com.lordalio.content.bean.rank;

public class RankElement {
	public static final String TYPE_BOOK = "book";
	public static final String TYPE_USER = "user";
}
