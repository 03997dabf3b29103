/*
 * View callbacks for the loaded QQ group info and for the result of sending the agreement by
 * email.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;

public interface QQGroupView extends BaseContract.BaseView {

    void onQQGroupLoaded(QQGroupInfo qqGroupInfo);

    void onAgreementEmailSent(BaseBean bean);
}
