/*
 * Empty presenter contract, implemented by CashOutPresenterImpl with CashOutView as its type
 * argument.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface CashOutPresenter<T> extends BaseContract.BasePresenter<T> {
}
