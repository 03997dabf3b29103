/*
 * Serializable definition of one author level: a level number, an amount held in rmbCent as a
 * long, and a description, each with a plain getter and setter.
 */
package com.lordalio.content.bean.reward;

import java.io.Serializable;

public class AuthorLevelDefine implements Serializable{

	private static final long serialVersionUID = -7041811946674835248L;
	
	private int level;
	private long rmbCent;
	private String description;
	
	public String getDescription() {
		return description;
	}
	public int getLevel() {
		return level;
	}
	public long getRmbCent() {
		return rmbCent;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setRmbCent(long rmbCent) {
		this.rmbCent = rmbCent;
	}
}
