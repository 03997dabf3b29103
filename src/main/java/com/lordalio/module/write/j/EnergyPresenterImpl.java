/*
 * Presenter that sends a book energy change to the server and forwards the BaseBean response to
 * the attached EnergyView. The request goes through ObservableCacheUtil without a cache key, and
 * its subscription is registered with addDisposable.
 */
package com.lordalio.module.write.j;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.h.EnergyPresenter;
import com.lordalio.module.write.h.EnergyView;

import javax.inject.Inject;

public class EnergyPresenterImpl extends RxPresenter<EnergyView> implements
        EnergyPresenter<EnergyView> {

    private Api api;

    @Inject
    public EnergyPresenterImpl(Api api) {
        super();
        this.api = api;
    }


    /**
     * Sends one modify request per call, and each call adds a new subscription. The energy value
     * is passed to the request exactly as given.
     */
    public void modifyEnergy(String bookId,int energy) {
        SampleProgressObserver<BaseBean> subscriber = new SampleProgressObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                view.showEnergy(bean);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.modifyBookEnergy(bookId,energy),subscriber));
    }
}
