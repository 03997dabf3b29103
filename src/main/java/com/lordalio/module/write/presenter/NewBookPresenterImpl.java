package com.lordalio.module.write.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.contract.CreateBookView;

import javax.inject.Inject;

/**
 * The presenter of the new book screen; it holds the view between attach and detach.
 */
public class NewBookPresenterImpl extends RxPresenter<CreateBookView> {

    private Api api;

    @Inject
    public NewBookPresenterImpl(Api api) {
        this.api = api;
    }
}
