/*
 * View contract for a classification's book list: it receives each page result the presenter
 * loads.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.book.BookClassificationResult;

/**
 * 书籍分类标签详情搜索详情
 */
public interface BookClassificationView2 extends BaseContract.BaseView {

    void showBookClassification(BookClassificationResult result);
}
