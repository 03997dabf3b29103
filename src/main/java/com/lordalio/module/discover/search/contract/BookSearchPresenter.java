/*
 * Presenter contract for book search; it adds nothing to the base presenter for view T.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface BookSearchPresenter<T> extends BaseContract.BasePresenter<T> {
}
