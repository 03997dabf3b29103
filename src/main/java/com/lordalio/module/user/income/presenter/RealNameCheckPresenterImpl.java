/*
 * Presenter for three identity checks, each turning its arguments into a string map, sending it
 * through an Api call wrapped by ObservableCacheUtil.subscribeWithCache with a
 * SampleProgressObserver on the view, and forwarding the parsed reply to the matching
 * RealNameCheckView method. The checks differ in endpoint and in how optional fields enter the
 * map.
 */
package com.lordalio.module.user.income.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.user.income.contract.RealNameCheckPresenter;
import com.lordalio.module.user.income.contract.RealNameCheckView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RealNameCheckPresenterImpl extends RxPresenter<RealNameCheckView> implements RealNameCheckPresenter<RealNameCheckView> {

    private Api api;

    @Inject
    public RealNameCheckPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * name and identity are always put, even when null; mobile is added only when
     * TextUtils.isEmpty is false, so the map holds two or three entries.
     */
    public void checkRealName(String realName, String idCard, String bankCardMobile) {
        Map<String, String> param = new HashMap<>(3);
        param.put("name", realName);
        param.put("identity", idCard);
        if (!TextUtils.isEmpty(bankCardMobile)) {
            param.put("mobile", bankCardMobile);
        }
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkRealNameResult(param), new SampleProgressObserver<RealNameCheckResult>(view) {
            @Override
            public void onNext(RealNameCheckResult result) {
                view.showRealNameResult(result);
            }
        }));
    }

    /**
     * Same map as checkRealName except that every space is stripped from the mobile, e.g. 138 0013
     * 8000 becomes 13800138000; the emptiness test runs before stripping, so an all-space value is
     * still sent, as an empty string.
     */
    public void checkUnderageElements(String realName, String idCard, String bankCardMobile) {
        Map<String, String> param = new HashMap<>(3);
        param.put("name", realName);
        param.put("identity", idCard);
        if (!TextUtils.isEmpty(bankCardMobile)) {
            param.put("mobile", bankCardMobile.replaceAll(" ", ""));
        }
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkUnAdultTwoElements(param), new SampleProgressObserver<CheckElementsResult>(view) {
            @Override
            public void onNext(CheckElementsResult checkElementsResult) {
                view.showElementsResult(checkElementsResult);
            }
        }));
    }

    /**
     * license_id is always put; account_id is skipped only for null, so an empty string is still
     * sent, unlike the mobile field above, which also skips empty values.
     */
    public void checkCertificate(String licenseId, String accountId) {
        Map<String, String> param = new HashMap<>();
        param.put("license_id", licenseId);
        if (accountId != null) {
            param.put("account_id", accountId);
        }
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkCertificateStatus(param), new SampleProgressObserver<CheckCertificateStatus>(view) {
            @Override
            public void onNext(CheckCertificateStatus checkCertificateStatus) {
                view.showCertificateStatus(checkCertificateStatus);
            }
        }));
    }
}
