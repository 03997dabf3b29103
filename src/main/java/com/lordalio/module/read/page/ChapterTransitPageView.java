/*
 * Base for the chapter-transition page shown between chapters. A subclass fills contentView and
 * builds its view in afterPageDataSet, which is called each time a part is set, after the base
 * class has stored it.
 */
package com.lordalio.module.read.page;

import android.content.Context;
import android.view.View;

import com.lordalio.module.read.page.meta.PagePart;

/**
 * 阅读器章节转换页面数据模板,如果你不支持章节转换分割页面,则无需实现此类
 * 当前阅读器不支持章节间切换分割时需要重写or实现本方法
 * 
 *
 */
public abstract class ChapterTransitPageView extends PageView {
	protected View contentView;
	
	/**
	 * contentView stays null here; the subclass is responsible for creating it.
	 */
	public ChapterTransitPageView(Context context) {
		
	}

	@Override
	public View getContentView() {
		return contentView;
	}
	
	@Override
	public void setPagePart(PagePart pagePart) {
		super.setPagePart(pagePart);
		afterPageDataSet(pagePart);
	}

	/**
	 * 界面数据设定生效后调用此方法,用于外部开发者通过此方法灵活处理界面
	 * <p>例如,用于实现章节转换界面,请重写或实现此方法</p>
	 * @param pagePart 对应页面数据记录
	 */
	public abstract void afterPageDataSet(PagePart pagePart);
}
