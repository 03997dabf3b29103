/*
 * Loads a user's cash-out account info for the diagnose screen. The Api observable goes through
 * ObservableCacheUtil.subscribeWithCache, and each emitted result is forwarded to the inherited
 * view's showAccountInfo.
 */
package com.lordalio.module.setting.diagnose.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.setting.diagnose.contract.DiagnosePresenter;
import com.lordalio.module.setting.diagnose.contract.DiagnoseView;

import javax.inject.Inject;

public class DiagnosePresenterImpl extends RxPresenter<DiagnoseView> implements DiagnosePresenter<DiagnoseView> {

    private Api api;

    @Inject
    public DiagnosePresenterImpl(Api api) {
        this.api = api;
    }

    public void loadAccountInfo(String userId) {
        // The subscription is passed to addDisposable. The observer also receives the view, for
        // the progress handling of SampleProgressObserver.
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getCashOutAccountInfo(userId), new SampleProgressObserver<CashOutAccountInfo>(view) {
                    @Override
                    public void onNext(CashOutAccountInfo accountInfo) {
                        // The outer-class qualifier picks the presenter's view field rather than
                        // anything on the anonymous observer.
                        DiagnosePresenterImpl.this.view.showAccountInfo(accountInfo);
                    }
                })
        );
    }
}
