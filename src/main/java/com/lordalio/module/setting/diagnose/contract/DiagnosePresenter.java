/*
 * Presenter contract for the diagnose screen, typed by its view.
 */
package com.lordalio.module.setting.diagnose.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface DiagnosePresenter<T> extends BaseContract.BasePresenter<T> {
}
