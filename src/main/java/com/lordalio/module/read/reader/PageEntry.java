package com.lordalio.module.read.reader;

import java.util.Vector;

/**
 * One page of a layout: its number as shown and the lines it holds.
 */
public class PageEntry {

	public String pageNumber;
	public Vector<Object> lines = new Vector<Object>();
}
