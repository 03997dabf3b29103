package com.lordalio.module.user.account.verify;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.user.CheckVerifyResult;

/**
 * The screen that moves the account to another mobile number: first the current number is
 * proved with an SMS code, then the new one.
 */
public interface VerifyView extends BaseContract.BaseView {

    /** Whether this device needs a picture code before an SMS code is sent. */
    void showVerifyResult(CheckVerifyResult result);

    void onSmsCodeSent();

    /** The code of the current number was right. */
    void onCheckCodeSuccess();

    void onRebindSuccess(BaseBean baseBean);
}
