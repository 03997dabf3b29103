/*
 * Presenter contract for the sign target screen, with no members beyond the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignTargetPresenter<T> extends BaseContract.BasePresenter<T> {
}
