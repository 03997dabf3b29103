/*
 * Common base for every reader page: it holds the page's PagePart and exposes the view to display.
 * Subclasses supply the content view and handle scene-mode changes, while invalidate and recycle
 * default to doing nothing.
 */
package com.lordalio.module.read.page;

import android.view.View;

import com.lordalio.module.read.page.meta.PagePart;

/**
 * ClassName: PageView <br/>
 * Description: 分页视图父类，用于提供页面内容展示 <br/>
 *
 */
public abstract class PageView {

    /**
     * 分页内容
     */
    protected PagePart pagePart;

    /**
     * 返回pageview 的内容界面
     *
     * @return
     */
    public abstract View getContentView();

    /**
     * No-op by default; only subclasses with drawn content override invalidate and recycle.
     */
    public void invalidate() {
    }

    public void recycle() {
    }

    public PagePart getPagePart() {
        return pagePart;
    }

    public void setPagePart(PagePart pagePart) {
        this.pagePart = pagePart;
    }

    /**
     * 通知当前页面，场景变化
     */
    public abstract void onSceneModeChanged();
}
