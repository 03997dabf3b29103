/*
 * Custom column module that adds a column name, an icon, a more-link target and a list of
 * CustomLink items to the base settings.
 */
package com.lordalio.content.bean.portlet;

import java.util.ArrayList;

public class CustomModuleBean extends BaseModuleBean {
	private String more_target;
	private String customcolumn_name;
	/** 图标地址 */
	private String label_icon;
	private ArrayList<CustomLink> data;

	public String getCustomcolumn_name() {
		return customcolumn_name;
	}

	public ArrayList<CustomLink> getData() {
		return data;
	}

	public String getLabel_icon() {
		return label_icon;
	}

	/**
	 * Builds the link by appending a slash and the inherited image orientation. With more_target
	 * "col" and orientation "vertical" it returns "col/vertical", and with the default empty
	 * orientation it returns "col/".
	 */
	public String getMore_target() {
		return more_target+"/"+getImage_orientation();
	}

	public void setCustomcolumn_name(String customcolumn_name) {
		this.customcolumn_name = customcolumn_name;
	}

	public void setData(ArrayList<CustomLink> data) {
		this.data = data;
	}

	public void setLabel_icon(String label_icon) {
		this.label_icon = label_icon;
	}

	public void setMore_target(String more_target) {
		this.more_target = more_target;
	}

}
