/*
 * A book that can be entered in an essay contest, with an int id, a name and a selected flag that
 * starts false.
 */
package com.lordalio.content.bean.solicit;

import java.io.Serializable;

public class EssaycontestJoinableBook implements Serializable {

	private int id;
	private String name;
	private boolean selected;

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

	public boolean isSelected() {
		return selected;
	}

	public void setIsSelected(boolean isSelected) {
		this.selected = isSelected;
	}
}
