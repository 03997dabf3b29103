/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: UnifiedBannerADListener.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {

    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
