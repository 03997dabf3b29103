/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: TTSplashAd, a loaded splash ad (none is ever loaded).
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);
}
