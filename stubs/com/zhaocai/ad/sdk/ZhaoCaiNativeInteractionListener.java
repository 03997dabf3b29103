/*
 * Stand-in for the ZhaoCai ad SDK (com.zhaocai.ad.sdk; a vendor library no registry serves). Ads are not
 * rebuilt: every request ends in onFailed.
 * Here: ZhaoCaiNativeInteractionListener.
 */
package com.zhaocai.ad.sdk;

import android.view.View;

public interface ZhaoCaiNativeInteractionListener {

    void onAdShow(ZhaoCaiNative ad);

    void onAdClicked(View view, ZhaoCaiNative ad);

    void onAdCreativeClick(View view, ZhaoCaiNative ad);
}
