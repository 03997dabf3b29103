package com.ixneren.gluepudding.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows images in ImageViews through Glide. While images are switched off (setShowImage(false))
 * a view gets only its default image.
 */
public class ImageLoaderUtil {

    private static boolean showImage = true;

    /**
     * Builds Glide's engine and caches at start, so the first image does not wait for them.
     */
    public static void initImageLoaderUtil(Context context) {
        Glide.get(context.getApplicationContext());
    }

    public static void setShowImage(boolean show) {
        showImage = show;
    }

    public static void updateImage(ImageView imageView, String url) {
        updateImage(imageView, url, 0);
    }

    /**
     * Loads url into the view, with defaultRes (0 for none) while loading, for an empty url and
     * on failure.
     */
    public static void updateImage(ImageView imageView, String url, int defaultRes) {
        load(imageView, url, defaultRes, new RequestOptions().placeholder(defaultRes));
    }

    /**
     * Like updateImage, but the view keeps its current image until the new one is there, so
     * switching from one url to another does not flash the default image.
     */
    public static void updateImageBetweenUrl(ImageView imageView, String url, final int defaultRes) {
        if (!showImage || StringUtil.isBlank(url)) {
            load(imageView, url, defaultRes, new RequestOptions());
            return;
        }
        final Drawable current = imageView.getDrawable();
        Glide.with(imageView).load(url).apply(new RequestOptions().error(defaultRes).fallback(defaultRes))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (current != null) {
                            view.setImageDrawable(current);
                        } else if (defaultRes != 0) {
                            view.setImageResource(defaultRes);
                        }
                    }
                });
    }

    private static void load(ImageView imageView, String url, int defaultRes, RequestOptions options) {
        if (!showImage || StringUtil.isBlank(url)) {
            Glide.with(imageView).clear(imageView);
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        Glide.with(imageView).load(url).apply(options.error(defaultRes).fallback(defaultRes)).into(imageView);
    }
}
