/*
 * View contract that receives a loaded RankList to display, on top of the base view methods.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.RankList;

public interface RankListView extends BaseContract.BaseView {
    /**
     * 显示排行榜
     */
    void showRankList(RankList model);

}
