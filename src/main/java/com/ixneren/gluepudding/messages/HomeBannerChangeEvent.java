/*
 * Bundles a color resource id, a URL and a channel key in public fields that any holder can
 * change.
 */
package com.ixneren.gluepudding.messages;

public class HomeBannerChangeEvent {
    public int colorResId;
    public String url;
    public String channelKey;

    public HomeBannerChangeEvent(int colorResId, String url, String channelKey) {
        this.colorResId = colorResId;
        this.url = url;
        this.channelKey=channelKey;

    }
}
