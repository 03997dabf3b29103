package com.lordalio.module.write.sign.view;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.SignApply;

/**
 * The signing verify screen, told the answer to an author signing application.
 */
public interface VerifyView extends BaseContract.BaseView {

    void onSignApplied(SignApply signApply);
}
