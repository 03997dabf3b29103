/*
 * Presenter contract for the verify screen; it adds nothing to the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface VerifyPresenter<T> extends BaseContract.BasePresenter<T> {
}
