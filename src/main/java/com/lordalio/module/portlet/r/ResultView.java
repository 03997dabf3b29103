/*
 * View contract for a full HomePortletResult, a page update keyed by classify_type with two ints
 * (up and down), and a BaseBean status.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.HomePortletResult;

public interface ResultView extends BaseContract.BaseView {
    void showResult(HomePortletResult result);

    void showPage(String classify_type, int up, int down);

    void showStatus(BaseBean result);
}
