/*
 * Fetches a page of the user's favorite stories from the server API and passes the story list to
 * the StoryView. The request is wrapped by ObservableCacheUtil.subscribeWithCache, reported
 * through a SampleProgressObserver bound to the view, and its subscription registered with
 * addDisposable.
 */
package com.lordalio.module.bookshlef.m;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.FavorStories;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.bookshlef.contract.ShelfPresenter;
import com.lordalio.module.bookshlef.contract.StoryView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FavorStoriesPresenter extends RxPresenter<StoryView> implements
        ShelfPresenter<StoryView> {

    private Api api;

    @Inject
    public FavorStoriesPresenter(Api api) {
        this.api = api;
    }

    public void loadFavorStories(int offset, int count) {

        // Only offset and count are sent, as decimal strings, with no content_version as in the
        // book request.
        Map<String, String> options = new HashMap<String, String>();
        options.put("offset", offset + "");
        options.put("count", count + "");

        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.getUserFavorStories(options),

                new SampleProgressObserver<FavorStories>(view) {

                    // A missing response or data object reaches showStories as null.
                    @Override
                    public void onNext(FavorStories value) {
                        // 将返回的故事列表设置到UI组件中。
                        view.showStories((value != null && value.data != null) ? value.data.storys
                                : null);
                    }
                }));
    }
}
