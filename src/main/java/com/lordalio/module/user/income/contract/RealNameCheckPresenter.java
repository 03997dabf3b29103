/*
 * Empty presenter contract, implemented by RealNameCheckPresenterImpl with RealNameCheckView as
 * its type argument.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RealNameCheckPresenter<T> extends BaseContract.BasePresenter<T> {
}
