/*
 * Presenter contract for the rank index that adds nothing to the base presenter.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RankIndexPresenter<T> extends BaseContract.BasePresenter<T> {

}
