package com.ixneren.gluepudding.observer;

import com.ixneren.gluepudding.core.BaseContract;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a presenter's request: an error goes to the view's showError and the end of the
 * stream, with or without error, to its complete, so the view can close its progress display.
 * Without a view only onNext matters.
 */
public abstract class SampleProgressObserver<T> extends DisposableObserver<T> {

    private final BaseContract.BaseView view;

    public SampleProgressObserver() {
        this(null);
    }

    public SampleProgressObserver(BaseContract.BaseView view) {
        this.view = view;
    }

    @Override
    public void onError(Throwable e) {
        if (view == null) {
            e.printStackTrace();
            return;
        }
        view.showError(e instanceof Exception ? (Exception) e : new Exception(e));
        view.complete();
    }

    @Override
    public void onComplete() {
        if (view != null) {
            view.complete();
        }
    }
}
