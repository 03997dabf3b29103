/*
 * Rolling module whose payload is a list of TextLink entries, added to the shared base settings.
 */
package com.lordalio.content.bean.portlet;

import java.util.ArrayList;

public class RollingModuleBean extends BaseModuleBean {
	private ArrayList<TextLink> data;

	public ArrayList<TextLink> getData() {
		return data;
	}

	public void setData(ArrayList<TextLink> data) {
		this.data = data;
	}

}
