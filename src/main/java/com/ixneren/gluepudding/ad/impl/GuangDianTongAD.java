/*
 * Adapts the com.qq.e ad SDK to the AD contract for splash, native and interstitial requests
 * chosen by adParamers.type, with each path forwarding SDK callbacks to adParamers.listener.
 * Native results land in adItem, which the getters and the exposure and click hooks read; getView
 * and getImageList always return null. The native and interstitial SDK objects are created on the
 * first load and reused after that, so later loads keep the Activity and key of that first call.
 * Every path casts the context to Activity.
 */
package com.ixneren.gluepudding.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.List;

public class GuangDianTongAD extends AD {

    /**
     * Application id passed to every SDK constructor in this class, alongside the per-placement
     * adParamers.key.
     */
    private static final String APP_ID = "YOUR_GDT_APP_ID";

    private InterstitialAD interstitialAD;

    private NativeAD nativeAD;

    private SplashAD splashAD;

    /**
     * Current native item: the first loaded item, replaced whenever the SDK reports a status
     * change for an item.
     */
    private NativeADDataRef adItem;

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        return adItem==null?null:adItem.getIconUrl();
    }

    @Override
    public String getImage() {
        return adItem==null?null:adItem.getImgUrl();
    }

    @Override
    public String getTitle() {
        return adItem==null?null:adItem.getTitle();
    }

    @Override
    public String getDesc() {
        return adItem==null?null:adItem.getDesc();
    }

    @Override
    public boolean isApp() {
        return adItem==null?false:adItem.isAPP();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public int getBannerIndex() {
        return adParamers.banner_index;
    }

    @Override
    public void loadAD(Context context) {
        if("TYPE_SPLASH".equals(adParamers.type)){
            SplashADListener spListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    adParamers.listener.onAdDismiss();
                }
                @Override
                public void onNoAD(int i) {
                    adParamers.listener.onAdFailed("");
                }
                @Override
                public void onADPresent() {
                    adParamers.listener.onADLoaded(GuangDianTongAD.this);
                }
                @Override
                public void onADClicked() {
                    adParamers.listener.onAdClick();
                }
                // Countdown ticks are ignored.
                @Override
                public void onADTick(long l){
                    
                }
            };
            // The skip view is made visible before the SDK receives it, so adParamers.skipView
            // must be non-null on this path.
            adParamers.skipView.setVisibility(View.VISIBLE);
            splashAD = new SplashAD((Activity) context,adParamers.parent,adParamers.skipView,APP_ID,adParamers.key,spListener,0);
        }else if("TYPE_NATIVE".equals(adParamers.type)){
            NativeAD.NativeAdListener listener = new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> adList) {
                    // An empty list is reported as a failure, with the same fixed message that
                    // onNoAD uses.
                    if (adList.size() > 0) {
                        adItem = adList.get(0);
                        adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    }else{
                        adParamers.listener.onAdFailed("没有填充");
                    }
                }
                @Override
                public void onNoAD(int errorCode) {
                    adParamers.listener.onAdFailed("没有填充");
                }
                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    // Replaces adItem with the item whose status changed, so later getters and
                    // hooks read that item.
                    adItem = nativeADDataRef;
                }
                @Override
                public void onADError(NativeADDataRef nativeADDataRef, int i) {
                    adParamers.listener.onAdFailed("请求广点通广告失败了");
                }
            };
            // Created only once; later calls reuse the first Activity, key and listener.
            if(nativeAD==null) {
                nativeAD = new NativeAD((Activity) context, APP_ID, adParamers.key, listener);
            }
            // Requests a single ad, and only adList.get(0) is kept.
            nativeAD.loadAD(1);
        }else if("TYPE_INTERSTITIAL".equals(adParamers.type)){
            if(interstitialAD==null) {
                interstitialAD = new InterstitialAD((Activity) context, APP_ID, adParamers.key);
                interstitialAD.setADListener(new AbstractInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // The interstitial is shown as soon as it arrives, before the listener is
                        // told it has loaded.
                        interstitialAD.show();
                        adParamers.listener.onADLoaded(GuangDianTongAD.this);
                    }

                    @Override
                    public void onNoAD(int i) {
                        adParamers.listener.onAdFailed("没有广告");
                    }
                });
            }
            interstitialAD.loadAD();
        }
    }

    @Override
    public boolean onExposured(View clickView) {
        // Both hooks return true whether or not an item has been loaded.
        if(adItem!=null)
            adItem.onExposured(clickView);
        return true;
    }

    @Override
    public boolean onClicked(View clickView) {
        if(adItem!=null)
            adItem.onClicked(clickView);

        return true;
    }
}
