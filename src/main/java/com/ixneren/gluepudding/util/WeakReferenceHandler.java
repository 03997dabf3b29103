package com.ixneren.gluepudding.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner (an activity, a fragment) only weakly, so a pending message
 * does not keep the owner alive; messages arriving after the owner is gone are dropped.
 */
public class WeakReferenceHandler<T> extends Handler {

    public interface IHandlerMessageByRef<T> {
        void handleMessageByRef(T ref, Message msg);
    }

    private final WeakReference<T> reference;
    private final IHandlerMessageByRef<T> callback;

    public WeakReferenceHandler(T ref, IHandlerMessageByRef<T> callback) {
        this.reference = new WeakReference<>(ref);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = reference.get();
        if (ref != null && callback != null) {
            callback.handleMessageByRef(ref, msg);
        }
    }
}
