/*
 * View contract for the book category screen: the presenter passes it each loaded category page.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.homepageCategory.BookCategory;

/**
 * 书籍分类
 */
public interface BookCategoryView extends BaseContract.BaseView{

    void showBookCategory(BookCategory bookCategory);
}
