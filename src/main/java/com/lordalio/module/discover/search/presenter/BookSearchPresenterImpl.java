/*
 * Fetches one page of book search results through the injected Api and passes it to the attached
 * view's showBooks. The request goes through ObservableCacheUtil.subscribeWithCache. The returned
 * disposable is registered with RxPresenter, so it is tracked with the presenter's other
 * subscriptions.
 */
package com.lordalio.module.discover.search.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.search.contract.BookSearchPresenter;
import com.lordalio.module.discover.search.contract.BookSearchView;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class BookSearchPresenterImpl extends RxPresenter<BookSearchView>
        implements BookSearchPresenter<BookSearchView> {
    private Api api;

    @Inject
    public BookSearchPresenterImpl(Api api) {
        this.api = api;
    }

    public void searchBooks(String keyword, int times) {
        HashMap map = new HashMap<>();
        // A null or empty keyword is left out of the query map instead of being sent blank.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        // Pages are fixed at 20 items and times is a zero-based page index, so times 2 gives
        // offset "40"; both values are sent as strings.
        map.put("offset", times * 20 + "");
        map.put("count", "20");
        Observable observable = api.getSearchBookResult(map);
        SampleProgressObserver<GeneralSearchBookResult> observer;

        observer = new SampleProgressObserver<GeneralSearchBookResult>(view) {
            @Override
            public void onNext(GeneralSearchBookResult result) {
                view.showBooks(result);
            }
        };
        DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
        addDisposable(disposable);
    }

}
