/*
 * Presenter contract for the guarder screen, adding no members to the base presenter.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface GuarderPresenter<T> extends BaseContract.BasePresenter<T> {
}
