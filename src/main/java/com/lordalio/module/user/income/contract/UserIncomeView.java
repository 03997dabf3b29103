/*
 * Single callback that receives the summary loaded by UserIncomePresenterImpl.loadUserIncome.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.incom.UserIncomeResult;

public interface UserIncomeView extends BaseContract.BaseView {
    void showUserIncome(UserIncomeResult result);
}
