/*
 * Adapts the Baidu ad SDK to the AD contract: loadAD picks a request path from adParamers.type
 * (splash, native or autoscroll, or banner), and each path wraps the SDK callbacks so they reach
 * adParamers.listener, passing this object on success. The native path keeps the first response
 * and, for HTML material, the view it yields, while the banner path keeps the view handed to
 * onAdReady. The getters read those fields and fall back to null or false until a native load has
 * succeeded. onExposured and onClicked hand the view to the stored native response when there is
 * one, and both always return true.
 */
package com.ixneren.gluepudding.ad.impl;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.a;
import com.baidu.mobad.feeds.d;
import com.baidu.mobads.a_2;
import com.baidu.mobads.b_2;
import com.baidu.mobads.c_2;
import com.baidu.mobads.d_2;

import java.util.List;

import org.json.JSONObject;

public class BaiduAD extends AD {

    /**
     * Set by the native path (only for HTML material, otherwise reset to null) or by the banner
     * path's ready callback; the splash path never touches it, so an earlier value stays.
     */
    private View adView;

    /**
     * First response of the last successful native load; the splash and banner paths never set it,
     * which is why every getter and hook checks for null.
     */
    private NativeResponse nativeResponse;

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        return nativeResponse==null?null:nativeResponse.c();
    }

    @Override
    public String getImage() {
        return nativeResponse==null?null:nativeResponse.d();
    }

    @Override
    public String getTitle() {
        return nativeResponse==null?null:nativeResponse.a();
    }

    @Override
    public String getDesc() {
        return nativeResponse==null?null:nativeResponse.b();
    }

    @Override
    public boolean isApp() {
        return nativeResponse==null?false:nativeResponse.e();
    }

    @Override
    public View getView() {
        return adView;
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
        // The constant is on the left of each comparison, so a null type matches no branch and the
        // call does nothing.
        if("TYPE_SPLASH".equals(adParamers.type)){
            d_2 listener = new d_2() {
                @Override
                public void onAdDismissed() {
                    adParamers.listener.onAdDismiss();
                }

                @Override
                public void onAdFailed(String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onAdPresent() {
                    adParamers.listener.onADLoaded(BaiduAD.this);
                }

                @Override
                public void onAdClick() {
                    adParamers.listener.onAdClick();
                }
            };
            // The constructed object is not stored; everything after construction arrives through
            // the listener above.
            new c_2(context,adParamers.parent,listener,adParamers.key, true);
        }else if("TYPE_NATIVE".equals(adParamers.type)||"TYPE_AUTOSCROLL".equals(adParamers.type)){
            a baiduNativeAd = new a(context, adParamers.key, new a.a_2() {
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    adParamers.listener.onAdFailed(errorCode.name());
                }

                @Override
                public void onNativeLoad(List<NativeResponse> nativeResponses) {
                    // A null or empty list is reported to the listener through onAdFailed.
                    if(nativeResponses!=null&&nativeResponses.size()>0) {
                        nativeResponse = nativeResponses.get(0);
                        NativeResponse.MaterialType materialType = nativeResponse.f();
                        // Only HTML material supplies a view here; for other material adView is
                        // reset, so getView returns null instead of a view left from an earlier
                        // load.
                        if(materialType== NativeResponse.MaterialType.HTML){
                            adView = nativeResponse.g();
                        }else{
                            adView = null;
                        }
                        adParamers.listener.onADLoaded(BaiduAD.this);
                    }else{
                        adParamers.listener.onAdFailed("no native response");
                    }
                }
            });
            // Width and height come from adParamers; the third value is 2 when adParamers.alert is
            // true, otherwise 1.
            d requestParameters = new d.a()
                    .a(adParamers.width)
                    .b(adParamers.height)
                    .c(adParamers.alert?2:1)
                    .a();
            baiduNativeAd.a(requestParameters);
        }else if("TYPE_BANNER".equals(adParamers.type)){
            b_2 bannerViewListener = new b_2() {
                @Override
                public void onAdReady(a_2 view) {
                    adView = view;
                    adParamers.listener.onADLoaded(BaiduAD.this);
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    adParamers.listener.onAdShow(BaiduAD.this);
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    adParamers.listener.onAdClick();
                }

                @Override
                public void onAdFailed(String s) {
                    adParamers.listener.onAdFailed(s);
                }

                // Switches are not forwarded to adParamers.listener.
                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    adParamers.listener.onAdDismiss();
                }
            };
            // Only the listener is attached here; adView is filled in later, when onAdReady fires.
            new a_2(context,adParamers.key).setListener(bannerViewListener);
        }
    }

    @Override
    public boolean onExposured(View clickView) {
        // Nothing is sent for splash or banner ads, because nativeResponse is null for them, yet
        // true is still returned.
        if(nativeResponse!=null)
        nativeResponse.a(clickView);
        return true;
    }

    @Override
    public boolean onClicked(View clickView) {
        if(nativeResponse!=null)
        nativeResponse.b(clickView);
        return true;
    }
}
