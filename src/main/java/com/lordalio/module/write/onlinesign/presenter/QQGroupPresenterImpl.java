/*
 * Loads QQ group info and asks the server to email the signing agreement, each for a license id
 * and an account id, and hands each result to QQGroupView. Both requests subscribe through
 * ObservableCacheUtil and register their disposables with the presenter base.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.QQGroupPresenter;
import com.lordalio.module.write.onlinesign.contract.QQGroupView;

import io.reactivex.Observable;

import javax.inject.Inject;

public class QQGroupPresenterImpl extends RxPresenter<QQGroupView> implements QQGroupPresenter<QQGroupView> {

    private Api api;

    @Inject
    public QQGroupPresenterImpl(Api api) {
        this.api = api;
    }

    public void fetchQQGroup(String licenseId, String accountId) {
        // Arguments reach the Api in license, then account order.
        Observable<QQGroupInfo> observable = api.getQQGGroup(licenseId,accountId);
        SampleProgressObserver<QQGroupInfo> observer = new SampleProgressObserver<QQGroupInfo>() {
            @Override
            public void onNext(QQGroupInfo qqGroupInfo) {
                view.onQQGroupLoaded(qqGroupInfo);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }

    public void sendAgreementEmail(String licenseId, String accountId) {
        // The Api takes the account id first here, the reverse of this method's own parameter
        // order, so the two must not be swapped when editing.
        Observable<BaseBean> observable = api.sendSignAgreementToEmail(accountId,licenseId);
        // Unlike the fetch observer above, this one is given the view.
        SampleProgressObserver<BaseBean> observer = new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                view.onAgreementEmailSent(baseBean);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }
}
