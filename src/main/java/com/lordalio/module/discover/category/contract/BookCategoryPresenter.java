/*
 * Presenter contract for the book category screen; it adds nothing to the base presenter.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface BookCategoryPresenter<T> extends BaseContract.BasePresenter<T>{
}
