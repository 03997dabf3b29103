/*
 * Carries whether the ad view should be shown, plus an ad size. The one-argument constructor
 * leaves adSize at 0. Both fields can be changed later through the setters.
 */
package com.ixneren.gluepudding.messages;

public class AdViewWaitMessage {

    private boolean showAdView;

    private int adSize = 0;

    public AdViewWaitMessage(boolean showAdView) {
        this.showAdView = showAdView;
    }

    public AdViewWaitMessage(boolean showAdView, int adSize) {
        this.showAdView = showAdView;
        this.adSize = adSize;
    }

    public int getAdSize() {
        return adSize;
    }

    public boolean isShowAdView() {
        return showAdView;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public void setShowAdView(boolean showAdView) {
        this.showAdView = showAdView;
    }
}
