/*
 * Presenter contract, typed by its view, that adds no members to BaseContract.BasePresenter.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.core.BaseContract;

public interface PlaceholderPresenter<T> extends BaseContract.BasePresenter<T>{
}
