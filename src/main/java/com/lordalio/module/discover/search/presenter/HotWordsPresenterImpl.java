/*
 * Loads the hot search word list and keyword suggestions through the Api and pushes each to the
 * attached HotWordsView. Both calls subscribe through ObservableCacheUtil.subscribeWithCache and
 * register the disposable with RxPresenter. Suggestion requests share the tipRequestId counter
 * with their observers, so each observer can tell whether a newer request has been issued.
 */
package com.lordalio.module.discover.search.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.search.contract.HotWordsPresenter;
import com.lordalio.module.discover.search.contract.HotWordsView;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class HotWordsPresenterImpl extends RxPresenter<HotWordsView> implements HotWordsPresenter<HotWordsView> {
    private Api api;
    /**
     * Count of suggestion requests issued so far; each tip observer compares its own id against it
     * when a reply arrives.
     */
    private int tipRequestId;

    @Inject
    public HotWordsPresenterImpl(Api api) {
        this.api = api;
    }

    public void loadHotWords() {
        Observable observable = api.getHotSearchWords();
        SampleProgressObserver<HotSearchWords> observer;

        // Unlike the search presenters, this observer is constructed without passing the view.
        observer = new SampleProgressObserver<HotSearchWords>() {
            @Override
            public void onNext(HotSearchWords data) {
                view.showHotWords(data);
            }
        };

        DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
        addDisposable(disposable);
    }

    /**
     * Each call subscribes anew and leaves earlier tip requests running, so results may arrive out
     * of order; only the reply to the latest request is shown.
     */
    public void loadSearchTips(String keyword){
        Observable observable = api.getSearchTipWords(keyword);
        // Pre-increment gives each call a new id and leaves the counter at the newest one; the
        // third call gets id 3.
        final int requestId = ++tipRequestId;
        SampleProgressObserver<SearchTipResult> observer = new SampleProgressObserver<SearchTipResult>() {
            @Override
            public void onNext(SearchTipResult result) {
                // After ids 2 and 3 are issued, a reply for id 2 finds the counter at 3 and is
                // dropped.
                if (requestId != tipRequestId) {
                    return;
                }
                view.showSearchTips(result);
            }
        };

        DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
        addDisposable(disposable);
    }
}
