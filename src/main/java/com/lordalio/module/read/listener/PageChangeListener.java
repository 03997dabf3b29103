/*
 * Callbacks for a reader page change, by fragment and type, or by page view.
 */
package com.lordalio.module.read.listener;

import android.support.v4.app.Fragment;

import com.lordalio.module.read.page.PageView;

public interface PageChangeListener
{
	/**
	 * 页面切换监听
	 */
	public void pageChange(Fragment f, int type);
	
	public void pageChange(PageView pageView);
}
