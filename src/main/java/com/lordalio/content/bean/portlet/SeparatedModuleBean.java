/*
 * Separator module holding a color string and a height that is stored in dp.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DisplayUtil;

public class SeparatedModuleBean extends BaseModuleBean {
	/** 分割线颜色 */
	private String backgroud_color = "#F0F0F0";
	/** 分割线高度10dp */
	private int height = 10;

	public String getBackgroundColor() {
		return backgroud_color;
	}

	/**
	 * Converts the stored dp value to pixels through DisplayUtil on every call. setHeight
	 * therefore takes dp while getHeight returns pixels, and passing one's result to the other
	 * does not round-trip.
	 */
	public int getHeight() {
		return DisplayUtil.dip2px(BaseApp.getApp(), height);
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroud_color = backgroundColor;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
