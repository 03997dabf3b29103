/*
 * Empty presenter contract, implemented by UserIncomePresenterImpl with UserIncomeView as its type
 * argument.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface UserIncomePresenter<T> extends BaseContract.BasePresenter<T> {
}
