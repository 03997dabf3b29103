/*
 * Base presenter that keeps its view between attachView and detachView. It gathers Rx observers so
 * they can be disposed together when the view detaches.
 */
package com.lordalio.base;

import com.ixneren.gluepudding.core.BaseContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    protected T view;
    private CompositeDisposable disposables;

    @Override
    public void attachView(T view) {
        this.view = view;

    }

    @Override
    public void detachView() {
        this.view = null;
        clearDisposables();
    }

    public void addDisposable(DisposableObserver observer) {
        // Created on first use, so a presenter that never subscribes allocates nothing.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(observer);
    }

    private void clearDisposables() {
        if (disposables != null) {
            // The container is disposed, not cleared, and stays referenced. RxJava disposes
            // anything added to a disposed CompositeDisposable at once, so observers added after
            // detachView do not run.
            disposables.dispose();
        }
    }
}
