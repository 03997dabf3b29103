/*
 * Presenter contract for the QQ group screen, with no members beyond the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface QQGroupPresenter<T> extends BaseContract.BasePresenter<T> {
}
