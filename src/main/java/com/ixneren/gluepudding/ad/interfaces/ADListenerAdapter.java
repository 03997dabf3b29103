/*
 * Implements every ADListener callback as a no-op, so callers can subclass it and override only
 * the events they need.
 */
package com.ixneren.gluepudding.ad.interfaces;

public class ADListenerAdapter implements ADListener {

    @Override
    public void onAdShow(ADData ad) {
    }

    @Override
    public void onAdFailed(String error) {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onADLoaded(ADData iv) {

    }
}
