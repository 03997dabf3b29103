/*
 * Presenter for the tag screen that fetches tags and submits the selection through the Api,
 * passing results to SubscribeTagView. Each request is wrapped by
 * ObservableCacheUtil.subscribeWithCache and registered with addDisposable. clearDisposables
 * instead reads locally stored tags and hands them to the view.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.util.ObservableCacheUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SubscribeTagPresenterImpl extends RxPresenter<SubscribeTagView> implements SubscribeTagPresenter<SubscribeTagView> {

    private final Api api;

    @Inject
    public SubscribeTagPresenterImpl(Api api){
        this.api = api;
    }
    
    public void loadTags() {
        // On success, showTags receives the response's data field, which showTags handles even
        // when it is null. The other callbacks come from SampleProgressObserver, built with the
        // view.
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getSubscribeTags(), new SampleProgressObserver<SubscribeTagBean>(view){
            @Override
            public void onNext(SubscribeTagBean subscribeTagBean) {
                view.showTags(subscribeTagBean.data);
            }
        }));
    }

    public void clearDisposables(){
        // Stored tags get the stored subscribed ids attached. A null value is still passed on, and
        // applyTags ignores it.
        SubribeTags subribeTags = PortletDataHolder.getSubscribeTags();
        if(subribeTags != null){
            subribeTags.setSubscribedTagIdsString(PortletDataHolder.getSubscribedTagIdsString());
        }
        view.showTagsRefreshed(subribeTags);
    }

    public void submitTags(String ids) {
        Map<String, String> params= new HashMap<>();
        // ids is the comma-joined list sent as the tag_ids parameter, for example "3,7,9".
        params.put("tag_ids",ids);
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.subscribeTags(params), new SampleProgressObserver<SubscribeTagResult>(view){
            @Override
            public void onNext(SubscribeTagResult subscribeTagResult) {
                view.showSubscribeResult(subscribeTagResult);
            }
        }));
    }
}
