/*
 * Stand-in for the GDT ad SDK (com.qq.e; no registry serves it). Ads are not rebuilt: every request ends in
 * the no-ad callback.
 * Here: NativeADEventListener.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
