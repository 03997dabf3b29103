/*
 * Presenter that runs three server calls and hands each reply to the matching CashOutView
 * callback: income confirmation, account details for an id, and the payout request itself. Each
 * call wraps an Api observable with ObservableCacheUtil.subscribeWithCache and a
 * SampleProgressObserver built on the current view, and registers the result with addDisposable;
 * the view must be set both when a call is made and when its reply arrives.
 */
package com.lordalio.module.user.income.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.bean.incom.UserIncomeConfirm;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.user.income.contract.CashOutPresenter;
import com.lordalio.module.user.income.contract.CashOutView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class CashOutPresenterImpl extends RxPresenter<CashOutView> implements CashOutPresenter<CashOutView> {

    private Api api;

    @Inject
    public CashOutPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Requests api.getUserIncomeConfirm() with no parameters and passes the result to
     * showIncomeConfirm.
     */
    public void clearDisposables() {
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getUserIncomeConfirm(), new SampleProgressObserver<UserIncomeConfirm>(view) {
            @Override
            public void onNext(UserIncomeConfirm userIncomeConfirm) {
                view.showIncomeConfirm(userIncomeConfirm);
            }
        }));
    }

    public void loadCashOutAccountInfo(String accountId) {
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getCashOutAccountInfo(accountId), new SampleProgressObserver<CashOutAccountInfo>(view) {
            @Override
            public void onNext(CashOutAccountInfo cashOutAccountInfo) {
                view.showCashOutAccountInfo(cashOutAccountInfo);
            }
        }));
    }

    /**
     * Both values go into the map as given, since a HashMap accepts nulls; the BaseBean reply goes
     * unchanged to showCashOutResult.
     */
    public void cashOut(String accountId, String smsCode) {
        Map<String, String> param = new HashMap<>();
        param.put("sms_code", smsCode);
        param.put("payee_account_id", accountId);
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.cashOut(param), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                view.showCashOutResult(baseBean);
            }
        }));
    }
}
