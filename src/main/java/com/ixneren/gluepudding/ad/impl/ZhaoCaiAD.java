/*
 * Adapts one third-party ad SDK to the app's AD base class. loadAD picks a splash, feed or banner
 * request by the type string in adParamers and forwards each SDK callback to adParamers.listener,
 * passing this object as the loaded ad. Only a feed request stores a native ad in zhaoCaiNative.
 * The title, description, icon and image getters read that ad and return null until a feed load
 * has stored one, so they are meaningful only after onADLoaded fires for a native or autoscroll
 * request.
 */
package com.ixneren.gluepudding.ad.impl;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.zhaocai.ad.sdk.AdConfiguration;
import com.zhaocai.ad.sdk.ZhaoCaiAdListener;
import com.zhaocai.ad.sdk.ZhaoCaiBanner;
import com.zhaocai.ad.sdk.ZhaoCaiFeed;
import com.zhaocai.ad.sdk.ZhaoCaiFeedListener;
import com.zhaocai.ad.sdk.ZhaoCaiImage;
import com.zhaocai.ad.sdk.ZhaoCaiNative;
import com.zhaocai.ad.sdk.ZhaoCaiNativeInteractionListener;
import com.zhaocai.ad.sdk.ZhaoCaiSplash;
import com.zhaocai.ad.sdk.ZhaoCaiSplashListener;

import java.util.List;

public class ZhaoCaiAD extends AD {
    /**
     * First native ad from the latest non-empty feed load; stays null for splash and banner
     * requests and is overwritten by each later feed load.
     */
    ZhaoCaiNative zhaoCaiNative;

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        // Returns the icon's URL from the stored native ad.
        return zhaoCaiNative == null ? null : zhaoCaiNative.getIcon().getImageUrl();
    }

    @Override
    public String getDesc() {
        return zhaoCaiNative == null ? null : zhaoCaiNative.getDescription();
    }

    @Override
    public String getImage() {
        // Uses only the first entry of the SDK's image list, cast to ZhaoCaiImage, and returns its
        // URL.
        return zhaoCaiNative == null ? null : ((ZhaoCaiImage) zhaoCaiNative.getImageList().get(0)).getImageUrl();
    }

    @Override
    public String getTitle() {
        return zhaoCaiNative == null ? null : zhaoCaiNative.getTitle();
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * No list of images is offered here; callers get null, not an empty list.
     */
    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public int getBannerIndex() {
        return adParamers.banner_index;
    }

    /**
     * Matches the type by exact string. Any other value, including null, starts no request and
     * fires no listener callback. Each branch builds its AdConfiguration from adParamers.key and
     * renders into adParamers.parent, except the feed, which is built from the passed context.
     */
    @Override
    public void loadAD(Context context) {
        if ("TYPE_SPLASH".equals(adParamers.type)) {
            AdConfiguration adConfiguration = new AdConfiguration.Builder()
                    .setCodeId(adParamers.key)
                    .build();
            // The splash is attached to adParamers.parent as its container.
            ZhaoCaiSplash splash = new ZhaoCaiSplash(adParamers.parent, adConfiguration, 4000);
            splash.addListener(new ZhaoCaiSplashListener() {
                @Override
                public void onDismissed() {
                    adParamers.listener.onAdDismiss();

                }

                @Override
                public void onFailed(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onAdShown() {
                    // For a splash, "loaded" is signalled only once the SDK reports the ad as
                    // shown.
                    adParamers.listener.onADLoaded(ZhaoCaiAD.this);
                }

                @Override
                public void onAdClick() {
                    adParamers.listener.onAdClick();
                }
            });
            splash.loadAd();
        } else if ("TYPE_NATIVE".equals(adParamers.type) || "TYPE_AUTOSCROLL".equals(adParamers.type)) {
            AdConfiguration adConfiguration = new AdConfiguration.Builder()
                    .setCodeId(adParamers.key)
                    .setAdCount(1)
                    .build();
            ZhaoCaiFeed feed = new ZhaoCaiFeed(context, adConfiguration);
            feed.addListener(new ZhaoCaiFeedListener() {

                @Override
                public void onFailed(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onFeedLoad(List<ZhaoCaiNative> list) {
                    // A null or empty list leaves zhaoCaiNative as it was and is reported as no
                    // fill.
                    if (list != null && !list.isEmpty()) {
                        zhaoCaiNative = list.get(0);
                        // Binding the ad to parent makes the SDK deliver show and click events.
                        // onADLoaded is fired on show, not when the feed data arrives.
                        zhaoCaiNative.registerViewForInteraction(
                                adParamers.parent,
                                new ZhaoCaiNativeInteractionListener() {
                                    @Override
                                    public void onAdShow(ZhaoCaiNative zhaoCaiNative) {
                                        Logger.d("fucking bitch" + ZhaoCaiAD.this.zhaoCaiNative.getDescription());
                                        adParamers.listener.onADLoaded(ZhaoCaiAD.this);
                                    }

                                    @Override
                                    public void onAdClicked(View view, ZhaoCaiNative zhaoCaiNative) {
                                        adParamers.listener.onAdClick();
                                    }

                                    // A creative click and a plain click both map to onAdClick, so
                                    // the listener cannot tell them apart.
                                    @Override
                                    public void onAdCreativeClick(View view, ZhaoCaiNative zhaoCaiNative) {
                                        adParamers.listener.onAdClick();
                                    }
                                });
                    } else {
                        adParamers.listener.onAdFailed("未填充");
                    }
                }
            });
            feed.loadAd();
        } else if ("TYPE_BANNER".equals(adParamers.type)) {
            AdConfiguration adConfiguration = new AdConfiguration.Builder()
                    .setCodeId(adParamers.key)
                    .build();

            // The banner renders straight into adParamers.parent, and like the splash it reports
            // loaded on show.
            ZhaoCaiBanner banner = new ZhaoCaiBanner(adParamers.parent, adConfiguration);
            banner.addListener(new ZhaoCaiAdListener() {


                @Override
                public void onFailed(int i, String s) {
                    adParamers.listener.onAdFailed(s);
                }

                @Override
                public void onAdShown() {
                    adParamers.listener.onADLoaded(ZhaoCaiAD.this);
                }

                @Override
                public void onAdClick() {
                    adParamers.listener.onAdClick();
                }
            });
            banner.loadAd();
        }
    }

    @Override
    public boolean onExposured(View view) {
        if (zhaoCaiNative != null) {
        }
        return true;
    }

    @Override
    public boolean onClicked(View view) {
        // Forwards the click to parent only when a feed ad is stored, so the click listener
        // registered there runs. The method returns true either way.
        if (zhaoCaiNative != null) {
            adParamers.parent.callOnClick();
        }
        return true;
    }
}
