/*
 * Tag column module that adds a module name, a target for the more button and a list of ReadBook
 * entries to the base settings.
 */
package com.lordalio.content.bean.portlet;

import com.lordalio.content.bean.book.ReadBook;

import java.util.List;

public class TagColumnModuleBean extends BaseModuleBean {
	private String module_name;
	/** 更多按钮的跳转 */
	private String more_target;
	/** 书籍列表 */
	private List<ReadBook> data;

	public List<ReadBook> getData() {
		return data;
	}

	public String getModule_name() {
		return module_name;
	}

	/**
	 * Returned as stored. CustomModuleBean.getMore_target, by contrast, appends the image
	 * orientation.
	 */
	public String getMore_target() {
		return more_target;
	}

	public void setData(List<ReadBook> data) {
		this.data = data;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public void setMore_target(String more_target) {
		this.more_target = more_target;
	}

}
