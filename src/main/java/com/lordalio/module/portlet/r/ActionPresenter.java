/*
 * Presenter contract that adds no methods beyond BaseContract.BasePresenter.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.core.BaseContract;

public interface ActionPresenter<T> extends BaseContract.BasePresenter<T> {
}
