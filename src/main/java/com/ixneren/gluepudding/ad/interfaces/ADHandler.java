/*
 * Lifecycle contract for an ad: parameters are set first, then loadAD starts loading, with
 * binding, click, exposure, reward video and teardown calls after.
 */
package com.ixneren.gluepudding.ad.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;

public interface ADHandler {
    void setADParamers(AD.ADParamers adParamers);
    boolean bindAd(ViewGroup parent);//自由定义广告数据
    boolean onClicked(View view);//点击上报
    boolean onExposured(View view);//曝光上报
    boolean showRewardVideoAd(Activity activity);
    boolean destoryAd();
    void loadAD(Context context);
}
