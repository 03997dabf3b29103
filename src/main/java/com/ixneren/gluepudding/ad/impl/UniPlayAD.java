/*
 * Adapts the project's UniPlay loader to the AD contract for splash and native requests. Each load
 * builds a new UniPlayADLoader, and its fields back the icon, image, title and description
 * getters. The loader's callbacks are relayed to adParamers.listener; for native ads the loader's
 * width and height are copied back into adParamers before onADLoaded fires. Any other type creates
 * no loader and triggers no callback.
 */
package com.ixneren.gluepudding.ad.impl;

import android.content.Context;
import android.view.View;

import com.ixneren.gluepudding.ad.uniplayadSDK.UniPlayADListener;
import com.ixneren.gluepudding.ad.uniplayadSDK.UniPlayADLoader;

import java.util.List;

public class UniPlayAD extends AD {

    /**
     * Replaced on every splash or native load; it is null until the first one, which the getters
     * and hooks check for.
     */
    UniPlayADLoader uniPlayADLoader;

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        return uniPlayADLoader==null?null:uniPlayADLoader.icon;
    }

    @Override
    public String getImage() {
        return uniPlayADLoader==null?null:uniPlayADLoader.img;
    }

    @Override
    public String getTitle() {
        return uniPlayADLoader==null?null:uniPlayADLoader.title;
    }

    @Override
    public String getDesc() {
        return uniPlayADLoader==null?null:uniPlayADLoader.txt;
    }

    @Override
    public boolean isApp() {
        return false;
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
        return 0;
    }

    @Override
    public void loadAD(Context context) {
        if("TYPE_SPLASH".equals(adParamers.type)){
            // Splash form of the constructor: only the parent container is passed, no size.
            uniPlayADLoader = new UniPlayADLoader(context,adParamers.type,adParamers.key, new UniPlayADListener() {
                @Override
                public void onAdLoadFailed(String msg) {
                    adParamers.listener.onAdFailed(msg);
                }

                @Override
                public void onAdLoadAdLoaded() {
                    adParamers.listener.onADLoaded(UniPlayAD.this);

                }

                @Override
                public void onAdClicked() {
                    adParamers.listener.onAdClick();
                }
            },adParamers.parent);
            uniPlayADLoader.loadAD();
        }else if("TYPE_NATIVE".equals(adParamers.type)) {
            uniPlayADLoader = new UniPlayADLoader(context,adParamers.type,adParamers.key, new UniPlayADListener() {
                @Override
                public void onAdLoadFailed(String msg) {
                    adParamers.listener.onAdFailed(msg);
                }

                @Override
                public void onAdLoadAdLoaded() {
                    // Width and height are written back before onADLoaded, so the listener finds
                    // the loader's reported size in adParamers.
                    adParamers.width = uniPlayADLoader.getAdw();
                    adParamers.height = uniPlayADLoader.getAdh();
                    adParamers.listener.onADLoaded(UniPlayAD.this);

                }

                @Override
                public void onAdClicked() {
                    adParamers.listener.onAdClick();
                }
            },adParamers.parent,adParamers.width,adParamers.height);
            // The native form also passes the requested width and height from adParamers.
            uniPlayADLoader.loadAD();
        }
    }

    @Override
    public boolean onExposured(View clickView) {
        // Exposure is reported to the loader as an impression; both hooks return true even when no
        // loader exists.
        if(uniPlayADLoader!=null)
            uniPlayADLoader.onImpressed(clickView);
        return true;
    }

    @Override
    public boolean onClicked(View clickView) {
        if(uniPlayADLoader!=null)
            uniPlayADLoader.onClicked(clickView);
        return true;
    }

}
