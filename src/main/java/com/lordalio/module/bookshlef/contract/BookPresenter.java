/*
 * Presenter contract for book screens, adding nothing to BasePresenter.
 */
package com.lordalio.module.bookshlef.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface BookPresenter<T> extends BaseContract.BasePresenter<T> {
}
