/*
 * View side of the payout screen: the presenter calls these methods with server replies for
 * account details, income confirmation and the payout result.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.bean.incom.UserIncomeConfirm;

public interface CashOutView extends BaseContract.BaseView {
    void showCashOutAccountInfo(CashOutAccountInfo accountInfo);

    void showIncomeConfirm(UserIncomeConfirm confirm);

    /**
     * Receives the BaseBean reply of the payout request unchanged.
     */
    void showCashOutResult(BaseBean bean);
}
