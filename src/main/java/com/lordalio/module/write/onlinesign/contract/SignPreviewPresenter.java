/*
 * Presenter contract for the sign preview screen, adding no members to the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignPreviewPresenter<T> extends BaseContract.BasePresenter<T> {
}
