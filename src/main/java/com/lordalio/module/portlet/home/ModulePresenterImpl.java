/*
 * Loads one page of a home module and passes it to ModuleView.showModule. One special type string
 * is answered from PortletDataHolder in memory. Every other type calls Api.getBookList with paging
 * parameters. Both paths go through ObservableCacheUtil.subscribeWithCache, and the disposable is
 * registered with the RxPresenter base.
 */
package com.lordalio.module.portlet.home;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.portlet.r.ModulePresenter;
import com.lordalio.module.portlet.r.ModuleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ModulePresenterImpl extends RxPresenter<ModuleView> implements ModulePresenter<ModuleView> {

    private Api api;

    @Inject
    public ModulePresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * type must be non-null, because equals is called on it. page is a zero-based page index.
     */
    public void loadModule(int page, String type) {
        // this type is served from locally held data instead of the book list request
        if (type.equals("250250250")) {
            // When the holder has no data, nothing is subscribed and the view gets no callback.
            if (PortletDataHolder.getData() != null) {
                 addDisposable(ObservableCacheUtil.subscribeWithCache(Observable.create(new ObservableOnSubscribe<HomePortletResult.ModuleBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<HomePortletResult.ModuleBean> e) throws Exception {
                        HomePortletResult.ModuleBean moduleBean = new HomePortletResult.ModuleBean();
                        // Only page 0 receives the held books. Any later page emits a ModuleBean
                        // whose data was never assigned, so the view gets an empty page instead of
                        // a repeat of the first.
                        if (page == 0) {
                            moduleBean.data = PortletDataHolder.getData().books;
                        }
                        e.onNext(moduleBean);
                    }
                }), new SampleProgressObserver<HomePortletResult.ModuleBean>(view) {
                    @Override
                    public void onNext(HomePortletResult.ModuleBean module) {
                        view.showModule(module);
                    }
                }));
            }
        } else {
            final Map<String, String> map = new HashMap<>();
            map.put("platform", "android");
            map.put("version", "20201024");
            map.put("count", "20");
            // Pages are 20 items wide. For example, page 2 gives offset 2 * 20 = 40, sent as the
            // string "40".
            map.put("offset", page * 20 + "");
            addDisposable(ObservableCacheUtil.subscribeWithCache(api.getBookList(map, type),
                    new SampleProgressObserver<HomePortletResult.ModuleBean>(view) {
                        @Override
                        public void onNext(HomePortletResult.ModuleBean module) {
                            view.showModule(module);
                        }
                    }));
        }
    }
}
