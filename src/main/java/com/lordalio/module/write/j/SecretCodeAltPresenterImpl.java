/*
 * Presenter that loads a book's secret code by book id and passes it to the attached
 * SecretCodeAltView. The request goes through ObservableCacheUtil without a cache key, and its
 * subscription is registered with addDisposable. The load path is the same as in
 * SecretCodePresenterImpl; only the view type differs.
 */
package com.lordalio.module.write.j;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.BookSecretCode;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.h.SecretCodeAltPresenter;
import com.lordalio.module.write.h.SecretCodeAltView;

import javax.inject.Inject;

public class SecretCodeAltPresenterImpl extends RxPresenter<SecretCodeAltView> implements
        SecretCodeAltPresenter<SecretCodeAltView> {

    private Api api;

    @Inject
    public SecretCodeAltPresenterImpl(Api api) {
        super();
        this.api = api;
    }

    /**
     * Each call issues a new request and adds its subscription, and every BookSecretCode emitted
     * goes to view.showSecretCode.
     */
    public void loadSecretCode(String bookId) {
        SampleProgressObserver<BookSecretCode> subscriber = new SampleProgressObserver<BookSecretCode>() {
            @Override
            public void onNext(BookSecretCode bean) {
                view.showSecretCode(bean);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getSecretCodeByBookId(bookId), subscriber));
    }

}
