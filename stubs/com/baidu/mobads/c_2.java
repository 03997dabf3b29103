/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: SplashAd under its obfuscated name (com.baidu.mobads.c); it requests at once and the listener hears it failed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class c_2 {

    public c_2(Context context, ViewGroup adsParent, final d_2 listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad to show");
            }
        });
    }
}
