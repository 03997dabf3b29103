/*
 * View contract through which the diagnose presenter delivers cash-out account details.
 */
package com.lordalio.module.setting.diagnose.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.incom.CashOutAccountInfo;

public interface DiagnoseView extends BaseContract.BaseView {
    void showAccountInfo(CashOutAccountInfo info);
}
