/*
 * Describes one content section as a name, a list of custom links and a more_target string. Its
 * plain getters and setters neither copy nor check values.
 */
package com.lordalio.content.bean.oldportlet;

import com.lordalio.content.bean.portlet.CustomLink;

import java.util.List;

public class StandardSection {

	private List<CustomLink> items;

	private String more_target;

	private String name;

	public List<CustomLink> getItems() {
		return items;
	}

	public String getMore_target() {
		return more_target;
	}

	public String getName() {
		return name;
	}

	public void setItems(List<CustomLink> items) {
		this.items = items;
	}

	public void setMore_target(String more_target) {
		this.more_target = more_target;
	}

	public void setName(String name) {
		this.name = name;
	}

}
