/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: AbstractInterstitialADListener, with the no-ad callback of both SDK generations.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onADReceive();

    public void onNoAD(AdError error) {
    }

    /** The older SDK's no-ad callback. */
    public void onNoAD(int errorCode) {
    }
}
