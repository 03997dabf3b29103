/*
 * Base for the book-end recommendation page. Subclasses supply contentView and react to new page
 * data through afterPageDataSet, which runs right after the part is stored.
 */
package com.lordalio.module.read.page;

import android.content.Context;
import android.view.View;

import com.lordalio.module.read.page.meta.PagePart;

/**
 * 阅读器书籍最后推荐页面数据模板,如果你不需要书籍最后推荐界面,则无需实现此类
 * 
 *
 */
public abstract class BookEndPageView extends PageView {
	protected View contentView;
	/**
	 * Leaves contentView null, so a subclass must assign it before getContentView is used.
	 */
	public BookEndPageView(Context context) {
		
	}
	@Override
	public View getContentView() {
		return contentView;
	}
	
	
	@Override
	public void setPagePart(PagePart pagePart) {
		super.setPagePart(pagePart);
		// Runs after super stores the part, so getPagePart already returns the new part inside the
		// hook.
		afterPageDataSet(pagePart);
	}

	/**
	 * 界面数据设定生效后调用此方法,用于外部开发者通过此方法灵活处理界面
	 * <p>例如,用于实现书籍结尾推荐界面,请重写或实现此方法</p>
	 * @param pagePart 对应页面数据记录
	 */
	public abstract void afterPageDataSet(PagePart pagePart);
	
}
