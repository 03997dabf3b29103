/*
 * View callbacks that receive the contract preview info and the online-sign agreement info, one
 * callback each, as fetched by SignPreviewPresenterImpl.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;

public interface SignPreviewView extends BaseContract.BaseView {

    void onPreviewLoaded(OnlineSignPreviewInfo previewInfo);

    void onAgreementLoaded(OnlineSignAgreementInfo agreementInfo);
}
