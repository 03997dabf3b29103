/*
 * Reacts to ad load results by recording progress in the proxy's status field. A loaded ad has its
 * icon and main image fetched into BitmapCache when not already cached. Status becomes 3 at once
 * when no main image fetch is needed; otherwise ImageLoadListener sets it after the image arrives.
 * A failure sets 4.
 */
package com.lordalio.module.read.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

//这个类需要ADProxy的一个实例化对象才能使用
class AdLoadListener extends ADListenerAdapter {

    final ADProxy proxy;

    AdLoadListener(AdPreloader adPreloader, ADProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onADLoaded(ADData ad) {
        super.onADLoaded(ad);
        // A null ad returns without touching the status.
        if (ad == null) return;
        // The icon fetch never changes the status; only the main image decides it.
        if (!TextUtils.isEmpty(ad.getIcon()) && BitmapCache.isNotCached(ad.getIcon())) {
            ImageLoadUtil.loadImage(ad.getIcon(), false, true, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                    BitmapCache.putBitmap(imageUri, loadedImage);
                }
            });
        }

        if (!TextUtils.isEmpty(ad.getImage()) && BitmapCache.isNotCached(ad.getImage())) {
            ImageLoadUtil.loadImage(ad.getImage(), false, true, new ImageLoadListener(this));
        } else {
            proxy.status = 3;
        }
    }

    @Override
    public void onAdFailed(String msg) {
        super.onAdFailed(msg);
        proxy.status = 4;
    }
}
