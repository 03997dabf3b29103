/*
 * Empty presenter contract, implemented by VerifyPresenterImpl with VerifyView as its type
 * argument.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface VerifyPresenter<T> extends BaseContract.BasePresenter<T> {
}
