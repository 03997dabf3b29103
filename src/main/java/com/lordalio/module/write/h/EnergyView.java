/*
 * View callback that gets the BaseBean result returned by the book energy modify request.
 */
package com.lordalio.module.write.h;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;

public interface EnergyView extends BaseContract.BaseView {
    void showEnergy(BaseBean bean);
}
