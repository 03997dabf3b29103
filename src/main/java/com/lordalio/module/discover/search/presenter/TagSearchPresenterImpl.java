/*
 * Fetches one page of tag search results through the injected Api and passes it to the attached
 * view's showTags. The request goes through ObservableCacheUtil.subscribeWithCache. The returned
 * disposable is registered with RxPresenter, so it is tracked with the presenter's other
 * subscriptions.
 */
package com.lordalio.module.discover.search.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.search.contract.TagSearchPresenter;
import com.lordalio.module.discover.search.contract.TagSearchView;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class TagSearchPresenterImpl extends RxPresenter<TagSearchView>
                                    implements TagSearchPresenter<TagSearchView> {
    private Api api;

    @Inject
    public TagSearchPresenterImpl(Api api) {
        this.api = api;
    }

    public void searchTags(String keyword, int times) {
        HashMap map = new HashMap<>();
        // A null or empty keyword is left out of the query map instead of being sent blank.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        // Pages are fixed at 20 items and times is a zero-based page index, so times 1 gives
        // offset "20"; both values are sent as strings.
        map.put("offset", times * 20 + "");
        map.put("count", "20");
        Observable observable = api.getSearchTagResult(map);
        SampleProgressObserver<GeneralSearchTagResult> observer;

        observer = new SampleProgressObserver<GeneralSearchTagResult>(view) {
            @Override
            public void onNext(GeneralSearchTagResult result) {
                view.showTags(result);
            }
        };
        DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
        addDisposable(disposable);
    }
}
