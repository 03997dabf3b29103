/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: BaiduNative under its obfuscated name (com.baidu.mobad.feeds.a); a request answers onNativeFail.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class a {

    /** BaiduNativeNetworkListener */
    public interface a_2 {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final a_2 listener;

    public a(Context context, String adPlaceId, a_2 listener) {
        this.listener = listener;
    }

    /** makeRequest(parameters) */
    public void a(d parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
