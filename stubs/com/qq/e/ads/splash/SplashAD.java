/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: SplashAD; fetching answers no ad.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** The older SDK's form, which fetches and shows at once. */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
            SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        answerNoAd();
    }

    public void fetchAndShowIn(ViewGroup adContainer) {
        answerNoAd();
    }

    private void answerNoAd() {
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
