/*
 * Base for reader pages: each subclass supplies a content View, binds and returns a PagePart, and
 * frees resources in recycle.
 */
package com.lordalio.module.reader.base;

import android.view.View;

import com.lordalio.module.reader.data.PagePart;

public abstract class PageView {	

	/**
	 * 返回页内容视图
	 * @return
	 */
	public abstract View getContentView();
	public void invalidate() {}	
	/**
	 * 回收资源
	 */
	public abstract void recycle();
	/**
	 * 绑定另一个页面的数据
	 * @param pagePart
	 */
	public abstract void setPagePart(PagePart pagePart);
	/**
	 * 获取当前页面所绑定的页内容数据
	 * @return
	 */
	public abstract PagePart getPagePart();
	
}
