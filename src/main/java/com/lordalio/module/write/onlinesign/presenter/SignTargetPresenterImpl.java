/*
 * Loads the restart target for a sign id and hands the result to SignTargetView. It subscribes
 * through ObservableCacheUtil and adds the disposable to the presenter base, so the request is
 * released along with the presenter.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.SignTargetPresenter;
import com.lordalio.module.write.onlinesign.contract.SignTargetView;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SignTargetPresenterImpl extends RxPresenter<SignTargetView> implements SignTargetPresenter<SignTargetView> {


    private Api api;

    @Inject
    public SignTargetPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * signId goes to getSignRestartTarget as given, with no login check.
     */
    public void fetchRestartTarget(String signId) {
        Observable<OnlineSignTargetResult> observable = api.getSignRestartTarget(signId);
        // Created without the view argument, unlike the observer in SignStepPresenterImpl.
        SampleProgressObserver<OnlineSignTargetResult> observer = new SampleProgressObserver<OnlineSignTargetResult>() {
            @Override
            public void onNext(OnlineSignTargetResult onlineSignTargetResult) {
                view.onTargetLoaded(onlineSignTargetResult);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }
}
