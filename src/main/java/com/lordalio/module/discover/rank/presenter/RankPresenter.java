/*
 * Injectable presenter for the rank view that adds no behavior to RxPresenter; its constructor
 * accepts the Api but keeps no reference to it.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.discover.rank.contract.RankIndexPresenter;
import com.lordalio.module.discover.rank.contract.RankView;

import javax.inject.Inject;

public class RankPresenter extends RxPresenter<RankView> implements RankIndexPresenter<RankView> {

    @Inject
    public RankPresenter(Api api) {
        super();
    }

}
