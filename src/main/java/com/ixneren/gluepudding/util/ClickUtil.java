package com.ixneren.gluepudding.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Function:View点击工具类
 */

public class ClickUtil {

    public static void setViewClickListener(View view, Consumer consumer){
        // Uses a 500 ms throttle window.
        setViewClickListener(view, consumer, 500L);
    }

    /**
     * @param view            被点击的View
     * @param consumer        点击回调
     * @param throttleMillis  The throttleMillis in this time will be ignore, milliseconds.
     */
    public static void setViewClickListener(View view, Consumer consumer, long throttleMillis){
        String threadName = Thread.currentThread().getName();
        // The listener is attached only when the current thread name contains "main"; otherwise
        // nothing is subscribed.
        if (threadName.contains("main")){
            // The first click goes through and later clicks inside the window are dropped.
            RxView.clicks(view).throttleFirst(throttleMillis, TimeUnit.MILLISECONDS).subscribe(consumer);
        }
    }
}
