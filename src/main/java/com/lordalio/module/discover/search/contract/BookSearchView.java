/*
 * View contract for book search: the presenter hands each fetched result page to showBooks.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.search.GeneralSearchBookResult;

public interface BookSearchView  extends BaseContract.BaseView {
    void showBooks(GeneralSearchBookResult result);
}
