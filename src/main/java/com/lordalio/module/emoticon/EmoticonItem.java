/*
 * Holds one emoticon's drawable id and text code. Defaults are 0 and null, and setDescription
 * discards its argument.
 */
package com.lordalio.module.emoticon;

public class EmoticonItem {

	private int resId;
	private String name;

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		//description 不保存
	}
}
