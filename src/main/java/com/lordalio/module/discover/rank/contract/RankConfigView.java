/*
 * View contract for the rank config screen; on top of the base view methods, it receives the
 * loaded RankConfig to display.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.RankConfig;

public interface RankConfigView extends BaseContract.BaseView {

    /**
     * 显示排行榜
     */
    void showRankConfig(RankConfig model);

}
