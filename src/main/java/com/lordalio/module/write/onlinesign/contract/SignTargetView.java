/*
 * Single callback delivering the restart-target result that SignTargetPresenterImpl fetches for a
 * sign id.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;

public interface SignTargetView extends BaseContract.BaseView {

    void onTargetLoaded(OnlineSignTargetResult targetResult);
}
