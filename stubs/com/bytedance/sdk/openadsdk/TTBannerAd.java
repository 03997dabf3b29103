/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTBannerAd, a loaded banner (none is ever loaded).
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    View getBannerView();

    void setSlideIntervalTime(int intervalTime);

    void setBannerInteractionListener(AdInteractionListener listener);
}
