/*
 * Loads the online-sign step info for a sign id and passes it to SignStepView. The request goes
 * through ObservableCacheUtil, and its disposable is added to the presenter base so it is released
 * together with the presenter.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.SignStepPresenter;
import com.lordalio.module.write.onlinesign.contract.SignStepView;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SignStepPresenterImpl extends RxPresenter<SignStepView> implements SignStepPresenter<SignStepView> {

    private Api api;

    @Inject
    public SignStepPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * signId is passed to the Api unchanged; no null or empty check happens here.
     */
    public void fetchSignStep(String signId) {
        Observable<OnlineSignStepInfo> observable = api.getOnlineSignStepInfo(signId);
        SampleProgressObserver<OnlineSignStepInfo> observer = new SampleProgressObserver<OnlineSignStepInfo>(view) {
            @Override
            public void onNext(OnlineSignStepInfo stepInfo) {
                view.onStepInfoLoaded(stepInfo);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }
}
