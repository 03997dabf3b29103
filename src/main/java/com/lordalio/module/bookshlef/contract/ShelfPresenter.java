/*
 * Presenter contract for shelf screens, declaring nothing beyond BasePresenter.
 */
package com.lordalio.module.bookshlef.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface ShelfPresenter<T> extends BaseContract.BasePresenter<T> {
}
