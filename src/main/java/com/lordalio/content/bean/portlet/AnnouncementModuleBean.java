/*
 * Module bean that adds a single TextLink payload to the module settings shared through
 * BaseModuleBean.
 */
package com.lordalio.content.bean.portlet;

public class AnnouncementModuleBean extends BaseModuleBean {
	private TextLink data;

	public TextLink getData() {
		return data;
	}

	public void setData(TextLink data) {
		this.data = data;
	}

}
