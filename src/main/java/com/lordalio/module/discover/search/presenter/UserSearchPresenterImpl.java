/*
 * Searches users page by page and sends follow or unfollow requests through the injected Api,
 * reporting each result to the attached UserSearchView. Every request goes through
 * ObservableCacheUtil.subscribeWithCache, and its disposable is registered with RxPresenter.
 * Follow replies carry the user id and the direction back to the view, so the view can tell which
 * row and which action the reply belongs to.
 */
package com.lordalio.module.discover.search.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.search.contract.UserSearchPresenter;
import com.lordalio.module.discover.search.contract.UserSearchView;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class UserSearchPresenterImpl extends RxPresenter<UserSearchView>
                                     implements UserSearchPresenter<UserSearchView> {
    private Api api;

    @Inject
    public UserSearchPresenterImpl(Api api) {
        this.api = api;
    }

    public void searchUsers(String keyword, int times) {
        HashMap map = new HashMap<>();
        // A null or empty keyword is left out of the query map instead of being sent blank.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        // Pages are fixed at 20 items and times is a zero-based page index, so times 3 gives
        // offset "60"; both values are sent as strings.
        map.put("offset", times * 20 + "");
        map.put("count", "20");
        Observable observable = api.getSearchUserResult(map);
        SampleProgressObserver<GeneralSearchUserResult> observer;

        observer = new SampleProgressObserver<GeneralSearchUserResult>(view) {
            @Override
            public void onNext(GeneralSearchUserResult result) {
                view.showUsers(result);
            }
        };
        DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
        addDisposable(disposable);
    }

    /**
     * The follow flag picks the add-follow or remove-follow endpoint. The same flag is echoed to
     * onFollowResult, so the view learns which action the reply answers.
     */
    public void followUser(final String userId, boolean follow){
        if(follow) {
            Observable observable = api.getAddFollowResult(userId);
            SampleProgressObserver<BaseBean> observer;

            observer = new SampleProgressObserver<BaseBean>(view) {
                @Override
                public void onNext(BaseBean bean) {
                    // The final userId is captured by the observer, so the view receives the id
                    // this request was made for even when several requests overlap.
                    view.onFollowResult(bean, userId, true);
                }
            };
            DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
            addDisposable(disposable);
        }else{
            Observable observable = api.getRemoveFollowResult(userId);
            SampleProgressObserver<BaseBean>  observer;
            observer = new SampleProgressObserver<BaseBean>(view) {
                @Override
                public void onNext(BaseBean bean) {
                    view.onFollowResult(bean, userId, false);
                }
            };
            DisposableObserver disposable = ObservableCacheUtil.subscribeWithCache(observable, observer);
            addDisposable(disposable);
        }
    }
}
