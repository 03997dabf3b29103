/*
 * One callback, which ModulePresenterImpl uses to deliver each loaded module page.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.HomePortletResult;

public interface ModuleView extends BaseContract.BaseView {
    void showModule(HomePortletResult.ModuleBean module);
}
