/*
 * Builds request parameter maps for the online signing steps and sends them through the injected
 * Api, passing each parsed response to the attached ElementsView. Both methods strip spaces from
 * identity and mobile, add mobile only when it is non-empty, subscribe through ObservableCacheUtil
 * with a progress observer tied to the view, and register the subscription with addDisposable.
 */
package com.lordalio.module.write.onlinesign.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.GetVerifyCodeResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.ElementsPresenter;
import com.lordalio.module.write.onlinesign.contract.ElementsView;

import java.util.HashMap;

import javax.inject.Inject;

public class OnlineSignPresenterImpl extends RxPresenter<ElementsView>
        implements ElementsPresenter<ElementsView> {

    /**
     * Endpoint interface supplied by the constructor and used by both request methods.
     */
    private Api api;

    @Inject
    public OnlineSignPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Sends vcode, identity, name and an optional mobile to realNameByVCode, and hands the result
     * to onElementsChecked; identity must be non-null because replaceAll is called on it, so "110
     * 105 1990" is sent as "1101051990".
     */
    public void checkRealName(String vcode, String identity, String name, String mobile) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("vcode", vcode);
        map.put("identity", identity.replaceAll(" ", ""));
        map.put("name", name);
        // the mobile number is optional
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile.replaceAll(" ", ""));
        }
        // The request observable from Api is wrapped by ObservableCacheUtil, and the resulting
        // subscription is kept through addDisposable.
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.realNameByVCode(map),
                new SampleProgressObserver<CheckElementsResult>(view) {
                    @Override
                    public void onNext(CheckElementsResult vCodeResult) {
                        view.onElementsChecked(vCodeResult);
                    }
                }));
    }

    /**
     * Sends name, identity and an optional mobile to getOnlineSignVerifyCode and reports the
     * result through onElementsSaved; unlike checkRealName, no vcode is sent.
     */
    public void requestVerifyCode(String name, String identity, String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("identity", identity.replaceAll(" ", ""));
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile.replaceAll(" ", ""));
        }
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getOnlineSignVerifyCode(map),
                new SampleProgressObserver<GetVerifyCodeResult>(view) {
                    @Override
                    public void onNext(GetVerifyCodeResult codeResult) {
                        view.onElementsSaved(codeResult);
                    }
                }));
    }
}
