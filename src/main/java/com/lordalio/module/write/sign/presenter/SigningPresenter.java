package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.sign.view.SigningView;

import javax.inject.Inject;

/**
 * The presenter of the signing form. The form sends its steps itself, so this one only holds the
 * view between attach and detach.
 */
public class SigningPresenter extends RxPresenter<SigningView> {

    private Api api;

    @Inject
    public SigningPresenter(Api api) {
        this.api = api;
    }
}
