/*
 * Presenter contract for user search; it adds nothing to the base presenter for view T.
 */
package com.lordalio.module.discover.search.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface UserSearchPresenter<T> extends BaseContract.BasePresenter<T> {
}
