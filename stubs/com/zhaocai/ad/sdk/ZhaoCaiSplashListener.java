/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiSplashListener.
 */
package com.zhaocai.ad.sdk;

public interface ZhaoCaiSplashListener {

    void onAdShown();

    void onAdClick();

    void onDismissed();

    void onFailed(int code, String message);
}
