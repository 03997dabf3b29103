/*
 * Holds one page section: a display name, a more_target string and a list of CompositeLink items.
 * All three stay null until set.
 */
package com.lordalio.content.bean.portlet;

import java.util.List;

public class StandardSection {
	private String name;
	private String more_target;
	private List<CompositeLink> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMore_target() {
		return more_target;
	}

	public void setMore_target(String more_target) {
		this.more_target = more_target;
	}

	public List<CompositeLink> getItems() {
		return items;
	}

	public void setItems(List<CompositeLink> items) {
		this.items = items;
	}

}
