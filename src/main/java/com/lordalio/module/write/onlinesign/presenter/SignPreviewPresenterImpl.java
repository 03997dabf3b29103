/*
 * Fetches the contract preview and the online-sign agreement info for a license id and an account
 * id, and delivers each to SignPreviewView through its own callback. The two fetches are
 * independent, so a caller may issue either or both in any order. Each one goes through
 * ObservableCacheUtil, and its disposable is tracked by the presenter base.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.SignPreviewPresenter;
import com.lordalio.module.write.onlinesign.contract.SignPreviewView;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SignPreviewPresenterImpl extends RxPresenter<SignPreviewView> implements SignPreviewPresenter<SignPreviewView> {

    private Api api;

    @Inject
    public SignPreviewPresenterImpl(Api api) {
        this.api = api;
    }



    /**
     * Requests the preview and forwards the parsed OnlineSignPreviewInfo to onPreviewLoaded.
     */
    public void fetchPreview(String licenseId,String accountId) {
        Observable<OnlineSignPreviewInfo> observable = api.getContractPreview(licenseId,accountId);
        SampleProgressObserver<OnlineSignPreviewInfo> observer = new SampleProgressObserver<OnlineSignPreviewInfo>(view) {
            @Override
            public void onNext(OnlineSignPreviewInfo onlineSignPreviewInfo) {
                view.onPreviewLoaded(onlineSignPreviewInfo);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }

    /**
     * Requests agreement info through getOnlineSignInfo and forwards it to onAgreementLoaded.
     */
    public void fetchAgreementInfo(String licenseId, String accountId) {
        Observable<OnlineSignAgreementInfo> observable = api.getOnlineSignInfo(licenseId,accountId);
        SampleProgressObserver<OnlineSignAgreementInfo> observer = new SampleProgressObserver<OnlineSignAgreementInfo>(view) {
            @Override
            public void onNext(OnlineSignAgreementInfo agreementInfo) {
                view.onAgreementLoaded(agreementInfo);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }
}
