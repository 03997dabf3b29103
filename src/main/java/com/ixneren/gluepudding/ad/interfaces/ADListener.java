/*
 * Callbacks an ad reports through ADParamers.listener for loading, failure, showing, clicks and
 * closing.
 */
package com.ixneren.gluepudding.ad.interfaces;

public interface ADListener {
    void onAdShow(ADData ad);
    void onAdFailed(String error);
    void onAdClick();
    void onAdDismiss();
    void onAdClosed();
    void onVideoStart();
    void onADLoaded(ADData iv);
}
