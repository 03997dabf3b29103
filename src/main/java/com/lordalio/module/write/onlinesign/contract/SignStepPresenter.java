/*
 * Presenter contract for the sign step screen; it declares no members of its own.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignStepPresenter<T> extends BaseContract.BasePresenter<T> {
}
