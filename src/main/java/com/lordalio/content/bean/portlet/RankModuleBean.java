/*
 * Rank module that adds a name, an icon, a more-link target, a type and an untyped data list to
 * the base settings.
 */
package com.lordalio.content.bean.portlet;

import java.util.ArrayList;

public class RankModuleBean extends BaseModuleBean {
	private String more_target;
	private String name;
	private ArrayList<Object> data;
	private String label_icon;
	/**
	 * Defaults to "book", so getType returns that value until setType changes it.
	 */
	private String type = "book";

	/**
	 * Items are typed Object, so callers must cast each one to the element type they expect.
	 */
	public ArrayList<Object> getData() {
		return data;
	}

	public String getLabel_icon() {
		return label_icon;
	}

	public String getMore_target() {
		return more_target;
	}

	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}

	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	public void setLabel_icon(String label_icon) {
		this.label_icon = label_icon;
	}

	public void setMore_target(String more_target) {
		this.more_target = more_target;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
