/*
 * Presenter contract for the rank config screen that adds nothing to the base presenter.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RankConfigPresenter<T> extends BaseContract.BasePresenter<T> {

}
