/*
 * Adapts the com.iflytek.voiceads SDK to the AD contract along two paths chosen by
 * adParamers.type. Splash and native requests go through a native loader whose first result fills
 * nativeADDataRef. Banner and autoscroll requests build a banner view wrapped in a LinearLayout,
 * which getView returns. Both paths pass the download-alert flag and an optional custom browser to
 * the SDK, and they forward callbacks only when adParamers.listener is non-null. onExposured uses
 * whichever result exists and prefers the native item.
 */
package com.ixneren.gluepudding.ad.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;

import java.util.List;

public class VoiceAD extends AD {

    /**
     * First native item; it stays null for banner loads, which lets onExposured tell the two paths
     * apart.
     */
    private NativeADDataRef nativeADDataRef;

    private IFLYBannerAd bannerView;

    /**
     * Container created on each banner load so that getView returns a plain LinearLayout; it is
     * null until a banner load.
     */
    private LinearLayout bannerLayout;

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        return nativeADDataRef==null?null:nativeADDataRef.getIcon();
    }

    @Override
    public String getImage() {
        return nativeADDataRef==null?null:nativeADDataRef.getImage();
    }

    @Override
    public String getTitle() {
        return nativeADDataRef==null?null:nativeADDataRef.getTitle();
    }

    @Override
    public String getDesc() {
        // The subtitle serves as the description.
        return nativeADDataRef==null?null:nativeADDataRef.getSubTitle();
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public View getView() {
        return bannerLayout;
    }

    @Override
    public List<String> getImageList() {
        return nativeADDataRef==null?null:nativeADDataRef.getImgUrls();
    }

    @Override
    public int getBannerIndex() {
        return adParamers.banner_index;
    }

    @Override
    public void loadAD(Context context) {
        if("TYPE_SPLASH".equals(adParamers.type)||"TYPE_NATIVE".equals(adParamers.type)){
            IFLYNativeAd iflyNativeAd = new IFLYNativeAd(context, adParamers.key, new IFLYNativeListener(){
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // With no listener the item is not stored either, so the getters keep
                    // returning null.
                    if(adParamers.listener!=null){
                        nativeADDataRef = list.get(0);
                        adParamers.listener.onADLoaded(VoiceAD.this);
                    }
                }

                @Override
                public void onAdFailed(AdError adError) {
                    if(adParamers.listener!=null){
                        // The failure text puts the SDK error code and its description on two
                        // lines.
                        adParamers.listener.onAdFailed("code:"+adError.getErrorCode()+"\ndesc:"+adError.getErrorDescription());
                    }
                }
            });
            // The boolean is passed as the string "true" or "false".
            iflyNativeAd.setParameter("download_alert",Boolean.toString(adParamers.alert));
            if(adParamers.broswer!=null)
                iflyNativeAd.setParameter("custom_browser",adParamers.broswer);
            // adParamers.count sets how many ads are requested, but only the first is kept.
            iflyNativeAd.loadAd(adParamers.count);
        }else if("TYPE_BANNER".equals(adParamers.type)||"TYPE_AUTOSCROLL".equals(adParamers.type)){
            bannerView = IFLYBannerAd.createBannerAd(context, adParamers.key);
            // If createBannerAd gives null, nothing is loaded and no listener callback fires.
            if(bannerView != null) {
                bannerView.setAdSize(IFLYAdSize.BANNER);
                // Carousel mode is off for TYPE_BANNER and on for TYPE_AUTOSCROLL, the only other
                // type that reaches this branch.
                bannerView.setParameter("banner_carousel","TYPE_BANNER".equals(adParamers.type)?"false":"true");
                bannerView.setParameter("download_alert",Boolean.toString(adParamers.alert));
                if(adParamers.broswer!=null)
                    bannerView.setParameter("custom_browser",adParamers.broswer);

                // The banner is wrapped before loading starts, so getView can return the layout
                // right away.
                bannerLayout = new LinearLayout(context);
                bannerLayout.addView(bannerView);
                IFLYAdListener bannerAdListener = new IFLYAdListener(){
                    @Override
                    public void onAdReceive() {
                        if(adParamers.listener!=null){
                            adParamers.listener.onADLoaded(VoiceAD.this);
                        }
                    }
                    @Override
                    public void onAdFailed(AdError adError) {
                        if(adParamers.listener!=null){
                            adParamers.listener.onAdFailed("code:"+adError.getErrorCode()+"\ndesc:"+adError.getErrorDescription());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if(adParamers.listener!=null){
                            adParamers.listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if(adParamers.listener!=null){
                            adParamers.listener.onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        if(adParamers.listener!=null){
                            adParamers.listener.onAdShow(VoiceAD.this);
                        }
                    }

                    // Confirm and cancel are not forwarded.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                };
                bannerView.loadAd(bannerAdListener);
            }
        }


    }

    @Override
    public boolean onExposured(View clickView) {
        if(nativeADDataRef!=null){
            return nativeADDataRef.onExposured(clickView);
        }else if(bannerView!=null){
            // For banner ads, exposure means asking the banner to show, and true is returned.
            bannerView.showAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean onClicked(View clickView) {
        // Clicks are reported only for native items; banner clicks reach the listener through
        // onAdClick instead.
        return nativeADDataRef!=null&&nativeADDataRef.onClicked(clickView);
    }
}
