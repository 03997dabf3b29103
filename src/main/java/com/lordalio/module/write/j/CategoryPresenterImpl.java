/*
 * Presenter that requests the book category data and passes the result to the attached
 * CategoryView. The request goes through ObservableCacheUtil under the key "set_book_category".
 * Its subscription is registered with addDisposable, so it is kept with the other subscriptions
 * this RxPresenter holds.
 */
package com.lordalio.module.write.j;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.h.CategoryPresenter;
import com.lordalio.module.write.h.CategoryView;

import javax.inject.Inject;

public class CategoryPresenterImpl extends RxPresenter<CategoryView> implements
        CategoryPresenter<CategoryView> {

    private Api api;

    @Inject
    public CategoryPresenterImpl(Api api) {
        super();
        this.api = api;
    }


    /**
     * Starts the category request. Each call adds another subscription, and every BookCategory
     * emitted is passed on to view.showCategory.
     */
    public void clearDisposables() {
        SampleProgressObserver<BookCategory> subscriber = new SampleProgressObserver<BookCategory>() {
            @Override
            public void onNext(BookCategory bean) {
                view.showCategory(bean);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getBookCategory(), subscriber, "set_book_category"));
    }
}
