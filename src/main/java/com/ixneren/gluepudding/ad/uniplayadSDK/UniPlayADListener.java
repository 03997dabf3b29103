/*
 * Callbacks a caller implements to hear of ad clicks and load results.
 */
package com.ixneren.gluepudding.ad.uniplayadSDK;

public abstract interface UniPlayADListener {
  abstract void onAdClicked();
  abstract void onAdLoadAdLoaded();
  abstract void onAdLoadFailed(String msg);
}
