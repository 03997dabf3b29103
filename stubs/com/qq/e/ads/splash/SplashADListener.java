/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: SplashADListener, with the no-ad callback of both SDK generations the code is written against.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    default void onADDismissed() {
    }

    default void onNoAD(AdError error) {
    }

    /** The older SDK's no-ad callback. */
    default void onNoAD(int errorCode) {
    }

    default void onADPresent() {
    }

    default void onADClicked() {
    }

    default void onADTick(long millisUntilFinished) {
    }

    default void onADExposure() {
    }

    default void onADLoaded(long expireTimestamp) {
    }
}
