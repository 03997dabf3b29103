/*
 * Loads the rank configuration for a given version through the Api, wraps the request with the
 * cache helper, and passes each result to the view's showRankConfig. The subscription is handed to
 * addDisposable. view comes from RxPresenter and is used in the observer, so a view must be
 * attached before loadRankConfig runs.
 */
package com.lordalio.module.discover.rank.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.rank.contract.RankConfigView;

import javax.inject.Inject;

public class RankConfigPresenter extends RxPresenter<RankConfigView>
        implements com.lordalio.module.discover.rank.contract.RankConfigPresenter<RankConfigView> {

    private Api api;

    @Inject
    public RankConfigPresenter(Api api) {
        super();
        this.api = api;
    }

    public void loadRankConfig(String version) {
        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.getRankConfig(version),
                new SampleProgressObserver<RankConfig>(view) {
                    @Override
                    public void onNext(RankConfig result) {
                        view.showRankConfig(result);
                    }
                }));
    }

}
