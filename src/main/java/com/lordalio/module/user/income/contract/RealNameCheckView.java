/*
 * Callbacks through which RealNameCheckPresenterImpl hands the view the parsed replies of its
 * three checks: name and identity, the two-element check, and certificate status.
 */
package com.lordalio.module.user.income.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;

public interface RealNameCheckView extends BaseContract.BaseView {
    void showRealNameResult(RealNameCheckResult result);

    void showElementsResult(CheckElementsResult result);

    void showCertificateStatus(CheckCertificateStatus result);
}
