/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: InterstitialAD; loading answers no ad, so there is never anything to show.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class InterstitialAD {

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractInterstitialADListener target = listener;
        if (target == null) {
            return;
        }
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                AdError error = NoAd.error();
                target.onNoAD(error);
                target.onNoAD(error.getErrorCode());
            }
        });
    }

    /** Nothing was received, so nothing is shown. */
    public void show() {
    }
}
