/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiAdListener.
 */
package com.zhaocai.ad.sdk;

public interface ZhaoCaiAdListener {

    void onAdShown();

    void onAdClick();

    void onFailed(int code, String message);
}
