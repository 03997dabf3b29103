/*
 * requestVerify sends the author signing application for the current account's user id. It passes
 * the answer to the view's onSignApplied and hands the subscription to addDisposable.
 */
package com.lordalio.module.write.sign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.sign.view.VerifyView;

import javax.inject.Inject;

/**
 * Applies for the author signing of the signed-in user and hands the answer to the view.
 */
public class VerifyPresenter extends RxPresenter<VerifyView> {

    private Api api;

    @Inject
    public VerifyPresenter(Api api) {
        this.api = api;
    }

    public void requestVerify() {
        // The observer is given the view and overrides only onNext, so every other event gets the
        // observer's own handling.
        SampleProgressObserver<SignApply> observer = new SampleProgressObserver<SignApply>(view) {
            @Override
            public void onNext(SignApply signApply) {
                view.onSignApplied(signApply);
            }
        };
        // The request goes through ObservableCacheUtil rather than being subscribed directly.
        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.applySignAuthor(AccountManager.getInstance().getUserId()), observer));
    }
}
