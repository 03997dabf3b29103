/*
 * Loads one page of an idol rank list for a given rank key and passes the reply to a RankView.
 * Each call adds the subscription with addDisposable.
 */
package com.lordalio.module.portlet.home;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.portlet.r.RankView;
import com.lordalio.module.portlet.r.ResultPresenter;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class IdolRankPresenter extends RxPresenter<RankView> implements ResultPresenter<RankView> {
    private Api api;

    @Inject
    public IdolRankPresenter(Api api) {
        this.api = api;
    }

    /**
     * Sends offset as a string, e.g. 40 becomes "40", with a fixed page size of 20 and the same
     * platform and version values as the home request.
     */
    public void loadIdolRank(String rank_key, int offset) {
        Map<String, String> paras = new HashMap<>();
        paras.put("platform", "android");
        paras.put("version", "20201024");
        paras.put("offset", offset + "");
        paras.put("count", "20");
        Observable<IdolRankElement> observable = api.getIdolRankInfo(rank_key, paras);
        // The view is handed to the observer, and the reply goes to showRankElement without a null
        // check.
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, new SampleProgressObserver<IdolRankElement>(view) {
            @Override
            public void onNext(IdolRankElement rankElement) {
                view.showRankElement(rankElement);
            }
        }));


    }


}
