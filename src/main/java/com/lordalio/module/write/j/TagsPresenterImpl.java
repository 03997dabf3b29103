/*
 * Presenter that finds one tag by id. It requests the whole category and tag list through
 * ObservableCacheUtil, scans the returned entries, and passes each match to the attached TagsView.
 * The subscription is registered with addDisposable.
 */
package com.lordalio.module.write.j;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.h.TagsPresenter;
import com.lordalio.module.write.h.TagsView;

import javax.inject.Inject;

public class TagsPresenterImpl extends RxPresenter<TagsView> implements
        TagsPresenter<TagsView> {

    private Api api;

    @Inject
    public TagsPresenterImpl(Api api) {
        super();
        this.api = api;
    }

    /**
     * tagId is final so that the anonymous observer below can read it. For example, if the entry
     * ids are 3, 7 and 9 and tagId is 7, showTag is called once with the second entry.
     */
    public void loadTag(final int tagId) {
        SampleProgressObserver<BookTags> subscriber = new SampleProgressObserver<BookTags>() {
            @Override
            public void onNext(BookTags bean) {
                // A null response, a null data list or an empty data list all leave the view
                // untouched.
                if(bean!=null){
                    if(bean.data!=null&&bean.data.size()>0){
                        for(int i=0;i<bean.data.size();i++){
                            // The loop does not stop at the first match, so an id that appears
                            // twice triggers showTag twice, and an id with no match triggers
                            // nothing.
                            if(bean.data.get(i).id==tagId){
                                BookTags.ItemData tag=bean.data.get(i);
                                view.showTag(tag);
                            }
                        }
                    }
                }
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getBookCategoryAndTags(),subscriber));
    }
}
