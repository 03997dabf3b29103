/*
 * Caches the loaded ad image in BitmapCache, then sets the owning AdLoadListener's proxy status to
 * 3, finishing the load AdLoadListener started for the main image.
 */
package com.lordalio.module.read.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {

    final AdLoadListener owner;

    ImageLoadListener(AdLoadListener listener) {
        this.owner = listener;
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        BitmapCache.putBitmap(imageUri, loadedImage);
        owner.proxy.status = 3;
    }
}
