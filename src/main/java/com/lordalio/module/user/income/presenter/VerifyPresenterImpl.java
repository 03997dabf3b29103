/*
 * Presenter for two device-tagged requests: one asks the server whether verification is needed and
 * passes the CheckVerifyResult to the view, the other requests a withdrawal SMS code, signed with
 * a hash derived from the session token. Both build a parameter map, subscribe through
 * ObservableCacheUtil.subscribeWithCache with a SampleProgressObserver bound to the view, and
 * register the subscription with addDisposable.
 */
package com.lordalio.module.user.income.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.user.CheckVerifyResult;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.user.income.contract.VerifyPresenter;
import com.lordalio.module.user.income.contract.VerifyView;

import java.security.MessageDigest;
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
     * Sends only device_id, taken from DeviceUtil.getDeviceUniqueId on the application, and
     * forwards the reply to showVerifyResult.
     */
    public void clearDisposables() {
        Map<String, String> param = new HashMap<>();
        param.put("device_id", DeviceUtil.getDeviceUniqueId(BaseApp.getApp()));

        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkNeedVerify(param), new SampleProgressObserver<CheckVerifyResult>(view) {
            @Override
            public void onNext(CheckVerifyResult verifyResult) {
                view.showVerifyResult(verifyResult);
            }
        }));
    }

    public void sendWithdrawSmsCode(String uuid) {
        Map<String, String> params = new HashMap<>();
        // code is sent only for a non-empty uuid; sms_type and device_id are always included.
        if (!TextUtils.isEmpty(uuid)) {
            params.put("code", uuid);
        }
        params.put("sms_type", "withdraw");
        params.put("device_id", DeviceUtil.getDeviceUniqueId(BaseApp.getApp()));

        // the request is signed with the upper-case MD5 of the session token (without its first two characters) and a salt
        String token = AppConfigManager.getInstance().getToken();
        // A null token or one of at most two characters is skipped, so the request then has no
        // token entry; the length check leaves substring(2) at least one character.
        if (null != token && token.length() > 2) {
            try {
                MessageDigest.getInstance("MD5");
                // Example: a token abcdef becomes cdef, then cdef| followed by the salt constant;
                // MD5.hexdigest of that string, upper-cased, is stored under token.
                token = token.substring(2) + "|" + "YOUR_SMS_TOKEN_SALT";
                params.put("token", MD5.hexdigest(token).toUpperCase());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getSmsCode(params), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                // The reply body is not inspected; any onNext is treated as the code having been
                // sent.
                view.onSmsSent();
            }
        }));
    }
}
