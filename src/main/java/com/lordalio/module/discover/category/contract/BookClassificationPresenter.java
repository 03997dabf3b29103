/*
 * Presenter contract for the classification book list; it adds nothing to the base presenter.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface BookClassificationPresenter<T> extends  BaseContract.BasePresenter<T> {

}
