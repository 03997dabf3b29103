/*
 * Presenter contract for the elements screen; it adds no members to the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface ElementsPresenter<T> extends BaseContract.BasePresenter<T> {
}
