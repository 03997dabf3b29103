/*
 * Callbacks for the verification-need result and for a successful SMS code request, both driven by
 * VerifyPresenterImpl.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.user.CheckVerifyResult;

public interface VerifyView extends BaseContract.BaseView {
    void showVerifyResult(CheckVerifyResult result);

    void onSmsSent();
}
