/*
 * View contract for ranks that adds no methods to the base view.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RankView extends BaseContract.BaseView {

}
