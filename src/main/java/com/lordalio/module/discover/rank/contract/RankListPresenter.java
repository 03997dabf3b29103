/*
 * Presenter contract for a rank list that adds nothing to the base presenter.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RankListPresenter<T> extends BaseContract.BasePresenter<T> {


}
