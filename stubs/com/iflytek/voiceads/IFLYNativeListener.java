/*
 * Stand-in for the iFlytek voice-ads SDK (com.iflytek.voiceads; a vendor library no registry serves). Ads are
 * not rebuilt: every request ends in onAdFailed.
 * Here: IFLYNativeListener.
 */
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {

    void onADLoaded(List<NativeADDataRef> ads);

    void onAdFailed(AdError error);

    void onCancel();

    void onConfirm();
}
