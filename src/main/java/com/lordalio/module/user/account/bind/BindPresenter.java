package com.lordalio.module.user.account.bind;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.CheckVerifyResult;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.user.account.verify.VerifyView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves the account to another mobile number: asks whether a picture code is needed, sends SMS
 * codes, checks the code of the current number and binds the new one.
 */
public class BindPresenter extends RxPresenter<VerifyView> {

    private Api api;

    @Inject
    public BindPresenter(Api api) {
        this.api = api;
    }

    /**
     * Asks whether this device needs a picture code before an SMS code; the answer goes to
     * showVerifyResult, which then sends the code.
     */
    public void clearDisposables() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DeviceUtil.getDeviceUniqueId(BaseApp.getApp()));
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkNeedVerify(params), new SampleProgressObserver<CheckVerifyResult>(view) {
            @Override
            public void onNext(CheckVerifyResult result) {
                view.showVerifyResult(result);
            }
        }));
    }

    /**
     * @param picVerifyCode the picture code, or null when none was asked for
     * @param smsType the step: verify_bind for the current number, new for the new one
     */
    public void sendSmsCode(String mobile, String picVerifyCode, String smsType) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(picVerifyCode)) {
            params.put("code", picVerifyCode);
        }
        params.put("sms_type", smsType);
        params.put("device_id", DeviceUtil.getDeviceUniqueId(BaseApp.getApp()));
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getSmsCode(params), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                view.onSmsCodeSent();
            }
        }));
    }

    public void checkSmsCode(String mobile, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.checkSmsCode(params), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                view.onCheckCodeSuccess();
            }
        }));
    }

    public void rebindPhone(String oldMobile, String oldSmsCode, String mobile, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("old_mobile", oldMobile);
        params.put("old_sms_code", oldSmsCode);
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.reBindMobile(params), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean baseBean) {
                Account account = AccountManager.getInstance().getAccount();
                account.setPhone(mobile);
                AccountManager.getInstance().saveAccount(account);
                EventBus.getDefault().post(new UserProfileUpdatedMessage());
                view.onRebindSuccess(baseBean);
            }
        }));
    }
}
