/*
 * Presenter for PlaceholderView with no methods of its own. Its injected constructor takes an Api
 * and calls the RxPresenter constructor.
 */
package com.lordalio.module.write.j;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.h.PlaceholderPresenter;
import com.lordalio.module.write.h.PlaceholderView;

import javax.inject.Inject;

public class PlaceholderPresenterImpl extends RxPresenter<PlaceholderView> implements
        PlaceholderPresenter<PlaceholderView> {

    @Inject
    public PlaceholderPresenterImpl(Api api) {
        super();
    }


}
