/*
 * Records one link's href target and inner text, plus that text's start and exclusive end offsets.
 */
package com.lordalio.module.forum.common;

public class LinkedText {
	
	public int start;
	public int end;
	public String target;
	public String content;
	
	public LinkedText(int start, int end, String target,String content) {
		super();
		this.start = start;
		this.end = end;
		this.target = target;
		this.content = content;
	}
}
