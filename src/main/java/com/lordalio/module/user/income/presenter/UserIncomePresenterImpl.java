/*
 * Presenter with a single request: it fetches the income summary from api.getUserIncome(),
 * subscribes through ObservableCacheUtil.subscribeWithCache with a SampleProgressObserver on the
 * view, and passes the result to showUserIncome.
 */
package com.lordalio.module.user.income.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.incom.UserIncomeResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.user.income.contract.UserIncomePresenter;
import com.lordalio.module.user.income.contract.UserIncomeView;

import javax.inject.Inject;

public class UserIncomePresenterImpl extends RxPresenter<UserIncomeView> implements UserIncomePresenter<UserIncomeView> {

    private Api api;

    @Inject
    public UserIncomePresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Each call adds a new subscription through addDisposable; nothing here cancels an earlier
     * one.
     */
    public void loadUserIncome(String userId) {
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getUserIncome(), new SampleProgressObserver<UserIncomeResult>(view) {
            @Override
            public void onNext(UserIncomeResult incomeResult) {
                view.showUserIncome(incomeResult);
            }
        }));
    }
}
