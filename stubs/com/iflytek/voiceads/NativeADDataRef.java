/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: NativeADDataRef, a loaded native ad (none is ever loaded).
 */
package com.iflytek.voiceads;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {

    String getIcon();

    String getImage();

    String getTitle();

    String getSubTitle();

    List<String> getImgUrls();

    boolean onExposured(View view);

    boolean onClicked(View view);
}
