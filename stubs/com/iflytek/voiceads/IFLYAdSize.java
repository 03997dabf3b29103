/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: IFLYAdSize.
 */
package com.iflytek.voiceads;

public class IFLYAdSize {

    public static final IFLYAdSize BANNER = new IFLYAdSize(640, 100);

    private final int width;
    private final int height;

    public IFLYAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
