/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: NativeAD; loading answers no ad.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;

public class NativeAD {

    /** The listener, with the callbacks of both SDK generations the code is written against. */
    public interface NativeAdListener {
        default void onADLoaded(List<NativeADDataRef> list) {
        }

        default void onNoAD(AdError error) {
        }

        default void onNoAD(int errorCode) {
        }

        default void onADStatusChanged(NativeADDataRef dataRef) {
        }

        default void onADError(NativeADDataRef dataRef, AdError error) {
        }

        default void onADError(NativeADDataRef dataRef, int errorCode) {
        }
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                AdError error = NoAd.error();
                listener.onNoAD(error);
                listener.onNoAD(error.getErrorCode());
            }
        });
    }
}
