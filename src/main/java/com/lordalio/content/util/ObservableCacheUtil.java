/*
 * Wraps an RxJava request so that successful responses of three known bean types are saved as JSON
 * in the local cache. On a failure that is not an ApiCodeException, the last saved JSON is emitted
 * instead. subscribeWithCache applies the transformer from createCacheTransformer and subscribes
 * the given observer. Only the first key matters: it names the cache entry for both writing and
 * reading. Upstream work runs on the io scheduler and results arrive on the Android main thread.
 */
package com.lordalio.content.util;

import android.text.TextUtils;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ApiCodeException;
import com.google.gson.Gson;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.manager.LocalCacheManager;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ObservableCacheUtil {

    /**
     * With no keys the transformer only switches threads, and errors pass straight through; keys
     * after the first are ignored.
     */
    public static <T> DisposableObserver subscribeWithCache(Observable<T> observable, DisposableObserver<T> observer, String... keys) {
        return observable.compose(ObservableCacheUtil.<T>createCacheTransformer(keys))
                .subscribeWith(observer);
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T> ObservableTransformer<T, T> createCacheTransformer(String... keys) {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .doOnNext(t -> {
                    if (keys.length == 0) return;
                    boolean legal = true;
                    boolean isCache = false;
                    // For the three cached types a null data field is turned into an error, which
                    // reaches onErrorResumeNext and may fall back to the cached copy; values of
                    // any other type are neither checked nor stored.
                    if (t instanceof HomePortletResult) {
                        legal = ((HomePortletResult) t).data != null;
                        isCache = legal;
                    } else if (t instanceof ChannelList) {
                        legal = ((ChannelList) t).data != null;
                        isCache = legal;
                    } else if (t instanceof BookCategory) {
                        legal = ((BookCategory) t).data != null;
                        isCache = legal;
                    }
                    if (!legal) {
                        throw new Exception("invalid data");
                    }
                    if (isCache) {
                        // Saving is throttled by cacheIfStale, so a burst of responses writes at
                        // most once per 30 seconds per key.
                        cacheIfStale(keys[0], t);
                    }
                }) // 子线程处理数据
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> {
                    if (keys.length == 0) return Observable.error(e);

                    Class cls = null;
                    boolean isMatch = true;
                    // The type to decode is chosen from the key text, not from T. For example,
                    // "home_portlet_result_12" decodes as HomePortletResult, so a key naming one
                    // type must only be used with requests emitting that type.
                    if (keys[0].contains("home_portlet_result_")) {
                        cls = HomePortletResult.class;
                    } else if (keys[0].contains("home_portlet_channel")) {
                        cls = ChannelList.class;
                    } else if (keys[0].contains("set_book_category")) {
                        cls = BookCategory.class;
                    } else {
                        isMatch = false;
                    }

                    // API code errors are passed on without the cache fallback, so the observer
                    // sees the server's rejection rather than stale data.
                    if (e instanceof ApiCodeException) {
                        return Observable.error(e);
                    }
                    if (isMatch) {
                        LocalCacheManager manager = LocalCacheManager.get(BaseApp.getApp());
                        String json = manager.getString(keys[0] + "");
                        // A missing or empty cached string leaves the original error in place.
                        if (!TextUtils.isEmpty(json)) {
                            return Observable.just((T) new Gson().fromJson(json, cls));
                        }
                    }
                    return Observable.error(e);
                });
    }

    /**
     * Writes only when the stored entry is more than 30 000 ms old. File.lastModified gives 0 for
     * a file that does not exist, and a null file also leaves modify at 0, so the first save
     * always happens. An entry written 10 s ago (10 000 ≤ 30 000) is skipped.
     */
    public static <T> void cacheIfStale(String key, T data) {
        LocalCacheManager manager = LocalCacheManager.get(BaseApp.getApp());
        File file = manager.getFile(key);
        long modify = 0;
        if (file != null) {
            modify = file.lastModified();
        }
        if (System.currentTimeMillis() - modify > 30 * 1000) {
            // Serialising with the runtime class keeps fields of the actual object rather than
            // those of the declared type.
            String json = new Gson().toJson(data, data.getClass());
            manager.putString(key, json);
        }
    }

}
