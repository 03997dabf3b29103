/*
 * Holds one boolean, showAdView, set by the constructor and changeable through its setter, telling
 * whether the ad view should be shown.
 */
package com.ixneren.gluepudding.messages;

public class AdViewMessage {


    private boolean showAdView;

    public AdViewMessage(boolean showAdView) {

        this.showAdView = showAdView;
    }

    public boolean isShowAdView() {
        return showAdView;
    }

    public void setShowAdView(boolean showAdView) {
        this.showAdView = showAdView;
    }
}
