/*
 * Presenter that loads a book's secret code by book id and passes it to the attached
 * SecretCodeView. The request goes through ObservableCacheUtil without a cache key, and the
 * subscription is registered with addDisposable so this RxPresenter keeps it with its others.
 */
package com.lordalio.module.write.j;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.BookSecretCode;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.h.SecretCodePresenter;
import com.lordalio.module.write.h.SecretCodeView;

import javax.inject.Inject;

public class SecretCodePresenterImpl extends RxPresenter<SecretCodeView> implements
        SecretCodePresenter<SecretCodeView> {

    private Api api;

    @Inject
    public SecretCodePresenterImpl(Api api) {
        super();
        this.api = api;
    }

    /**
     * Each call starts another request and adds another subscription, and every BookSecretCode
     * emitted goes to view.showSecretCode.
     */
    public void loadSecretCode(String bookId) {
        SampleProgressObserver<BookSecretCode> subscriber = new SampleProgressObserver<BookSecretCode>() {
            @Override
            public void onNext(BookSecretCode bean) {
                view.showSecretCode(bean);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getSecretCodeByBookId(bookId),subscriber));

    }
}
