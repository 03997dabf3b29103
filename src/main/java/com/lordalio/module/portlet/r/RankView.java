/*
 * One callback that delivers a single IdolRankElement to the view.
 */
package com.lordalio.module.portlet.r;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.rank.IdolRankElement;

public interface RankView extends BaseContract.BaseView {
    void showRankElement(IdolRankElement element);
}
