/*
 * Bitmap transformation for Glide that first center-crops the bitmap through CenterCrop, then
 * hands the cropped result to BlurImageView.BlurImageBitmap and returns what that produces. Every
 * instance is interchangeable for Glide: the disk cache key, equality and hash all come from the
 * fixed ID string, never from the stored context.
 */
package com.ixneren.gluepudding.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideBlurTransform extends CenterCrop {
    private static final String ID = "com.ixneren.gluepudding.util.image.GlideBlurTransform";
    private Context context;

    public GlideBlurTransform(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap doBlur, int outWidth, int outHeight) {
        return BlurImageView.BlurImageBitmap(super.transform(pool, doBlur, outWidth, outHeight));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes are the same for every instance, so blurred results cached by one instance
        // are reused by any other.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal whatever context they hold, which matches hashCode using
        // only ID.
        return o instanceof GlideBlurTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
