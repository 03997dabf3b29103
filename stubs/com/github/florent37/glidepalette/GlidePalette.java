/*
 * Stand-in for GlidePalette (com.github.florent37.glidepalette; not served): a Glide request listener that,
 * once the image is ready, works out its Palette. Glide's own handling of the result goes on.
 */
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette<TranscodeType> extends BitmapPalette implements RequestListener<TranscodeType> {

    /**
     * Only kept; nothing here reads it, whereas GlidePalette keys its palette cache by this url.
     */
    protected String url;

    protected GlidePalette() {
    }

    public static <TranscodeType> GlidePalette<TranscodeType> with(String url) {
        GlidePalette<TranscodeType> glidePalette = new GlidePalette<>();
        glidePalette.url = url;
        return glidePalette;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = null;
        if (resource instanceof Bitmap) {
            bitmap = (Bitmap) resource;
        } else if (resource instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) resource).getBitmap();
        } else if (resource instanceof GifDrawable) {
            bitmap = ((GifDrawable) resource).getFirstFrame();
        }
        start(bitmap);
        return false;
    }
}
