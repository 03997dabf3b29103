/*
 * Loads the book category page through the Api and pushes each emitted BookCategory to the
 * attached view.
 */
package com.lordalio.module.discover.category.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.category.contract.BookCategoryPresenter;
import com.lordalio.module.discover.category.contract.BookCategoryView;

import javax.inject.Inject;

public class BookCategoryPresenterImpl extends RxPresenter<BookCategoryView> implements BookCategoryPresenter<BookCategoryView> {

    private Api api;

    @Inject
    public BookCategoryPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Subscribes to the category page through the cache helper, using a progress observer built
     * from the view. It registers the subscription with addDisposable so the presenter can dispose
     * of it. view must be attached before this call, since both the observer and onNext use it.
     */
    public void clearDisposables() {

        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getBookCategoryPage(),
                new SampleProgressObserver<BookCategory>(view) {
                    @Override
                    public void onNext(BookCategory bookCategory) {
                        view.showBookCategory(bookCategory);
                    }
                }));
    }
}
