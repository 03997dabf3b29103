/*
 * Presenter for the home screen that requests channels, a portlet ad and hot search words from
 * Api. Each request goes through ObservableCacheUtil.subscribeWithCache, and the resulting
 * disposable is registered with the RxPresenter base. Every onNext hands its bean straight to the
 * matching HomeView method. The view field comes from the base class and must be attached before
 * any load call.
 */
package com.lordalio.module.portlet.home;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.portlet.r.HomePresenter;
import com.lordalio.module.portlet.r.HomeView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class HomePresenterImpl extends RxPresenter<HomeView> implements HomePresenter<HomeView> {

    private Api api;

    @Inject
    public HomePresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Sends platform and a fixed version value as query parameters. Only this request passes a
     * cache key ("home_portlet_channel"), and only its observer receives the view.
     */
    public void loadChannels() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("version", "20201024");
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getHomePortletChannels(map),
                new SampleProgressObserver<ChannelList>(view) {
                    @Override
                    public void onNext(ChannelList channels) {
                        view.showChannels(channels);
                    }
                }, "home_portlet_channel"));
    }

    public void loadAd() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("version", "8");
        // The layout key is the app's package name, read from the global BaseApp instance.
        map.put("layout_unique_key", BaseApp.instance.getPackageName());
        String sex = AppPrefs.getInstance().getSexPreference();
        // An empty sex preference is sent as "secret"; any other string is sent unchanged.
        map.put("gender", "".equals(sex) ? "secret" : sex);
        // This observer is built without the view, unlike the one used for channels.
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getHomePortAd(map),
                new SampleProgressObserver<HomePortletAd>() {
                    @Override
                    public void onNext(HomePortletAd ad) {
                        view.showAd(ad);
                    }
                }));
    }

    /**
     * Takes no parameters, so the cached result depends only on the default handling inside
     * subscribeWithCache.
     */
    public void loadHotSearchWords() {
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getHotSearchWords(),
                new SampleProgressObserver<HotSearchWords>() {
                    @Override
                    public void onNext(HotSearchWords words) {
                        view.showHotSearchWords(words);
                    }
                }));
    }
}
