/*
 * View callbacks for the verification flow, one per request VerifyPresenterImpl issues: real-name
 * check, elements check, certificate status check and user info submission. Each is invoked from
 * that request's onNext with the reply.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;

public interface VerifyView extends BaseContract.BaseView {

    void onRealNameChecked(RealNameCheckResult checkResult);

    void onElementsChecked(CheckElementsResult checkElementsResult);

    void onCertificateChecked(CheckCertificateStatus status);

    void onUserInfoSubmitted(BaseBean bean);
}
