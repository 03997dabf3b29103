/*
 * Runs the identity verification requests of online signing and forwards each reply to VerifyView.
 * The real-name check and the elements check are built from name, identity and mobile; the
 * certificate status check is keyed by license id; the last method submits the user's info map.
 * Each method builds its request parameters, subscribes through ObservableCacheUtil with an
 * observer bound to the view, and registers the disposable with the presenter base. The calls are
 * independent, and nothing here enforces an order between them.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.VerifyPresenter;
import com.lordalio.module.write.onlinesign.contract.VerifyView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class VerifyPresenterImpl extends RxPresenter<VerifyView> implements VerifyPresenter<VerifyView> {

    private Api api;

    @Inject
    public VerifyPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Sends name, identity and phone under the keys name, identity and mobile; the phone is sent
     * as given, spaces included.
     */
    public void verifyRealName(String name, String identity, String phone) {
        Map<String, String> infoMap = new HashMap<>(2);
        infoMap.put("name", name);
        infoMap.put("identity", identity);
        infoMap.put("mobile", phone);

        Observable<RealNameCheckResult> observable = api.checkRealNameResult(infoMap);
        SampleProgressObserver<RealNameCheckResult> observer = new SampleProgressObserver<RealNameCheckResult>(view) {
            @Override
            public void onNext(RealNameCheckResult checkResult) {
                view.onRealNameChecked(checkResult);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));
    }

    public void verifyElements(String name, String identity, String phone) {
        Map<String, String> infoMap = new HashMap<>(3);
        infoMap.put("name", name);
        infoMap.put("identity", identity);
        // Spaces are stripped from the phone, e.g. "12 34 56" becomes "123456".
        infoMap.put("mobile", phone.replaceAll(" ", ""));

        // Goes to checkUnAdultTwoElements, a different endpoint from verifyRealName, even though
        // it carries the same three fields.
        Observable<CheckElementsResult> observable = api.checkUnAdultTwoElements(infoMap);
        SampleProgressObserver<CheckElementsResult> observer = new SampleProgressObserver<CheckElementsResult>(view) {
            @Override
            public void onNext(CheckElementsResult checkOrElementsResult) {
                view.onElementsChecked(checkOrElementsResult);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(observable, observer));

    }


    public void checkCertificate(String licenseId, String accountId) {
        Map<String, String> map = new HashMap<>();
        map.put("license_id",licenseId);
        // account_id is sent only when it is non-null, while license_id is always put, even when
        // null.
        if (accountId != null) {
            map.put("account_id",accountId);
        }

        Observable<CheckCertificateStatus> req = api.checkCertificateStatus(map);
        SampleProgressObserver<CheckCertificateStatus> observer = new SampleProgressObserver<CheckCertificateStatus>(
                view) {
            @Override
            public void onNext(CheckCertificateStatus status) {
                view.onCertificateChecked(status);
            }
        };

        addDisposable(ObservableCacheUtil.subscribeWithCache(req, observer));
    }

    public void submitUserInfo(Map<String, String> infoMap) {

        // Adds version 1 to the caller's own map, changing it in place; a null map is passed to
        // the Api as null.
        if(infoMap!=null){
            infoMap.put("version","1");
        }

        Observable<BaseBean> obs = api.postUserOnlineSignInfo(infoMap);
        SampleProgressObserver<BaseBean> observer = new SampleProgressObserver<BaseBean>(view) {

            @Override
            public void onNext(BaseBean baseBean) {
                // The reply is forwarded unchanged to onUserInfoSubmitted.
                view.onUserInfoSubmitted(baseBean);
            }
        };

        addDisposable(ObservableCacheUtil.subscribeWithCache(obs, observer));
    }
}
