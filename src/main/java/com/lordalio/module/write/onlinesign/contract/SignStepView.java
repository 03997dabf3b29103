/*
 * Single callback delivering the online-sign step info loaded for a sign id.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;

public interface SignStepView extends BaseContract.BaseView {
    void onStepInfoLoaded(OnlineSignStepInfo stepInfo);
}
