/*
 * Every display overload ends in display. That method wraps the view in an ImageViewAware, or in a
 * BackgroundAware when the image goes to the background. Unless force is set, it asks mayShow
 * whether the two static mode flags allow the url. If they don't, it cancels the view's pending
 * load and sets the default image itself. Otherwise it hands options built by options() to the
 * shared ImageLoader singleton. The load and cache methods go straight to that singleton without
 * the flags. init must run once before any other method reaches the loader.
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * Shows images in ImageViews through Universal-Image-Loader: as the image or as the background,
 * plain, circular or with rounded corners, with a default image while loading, for an empty url
 * and on failure.
 * <p>
 * Two settings follow the user's image mode: without showImage the views get only their default
 * image, and without loadImageFromNet only images already in the cache are shown. The force
 * variants (and a true force argument) show the image whatever the mode.
 */
public class ImageLoadUtil {

    /**
     * 100 * 1024 * 1024 is 104,857,600 bytes, the most the disk cache holds, and it still fits in
     * an int.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Both flags are process-wide and this class does not save them, so they start true on each
     * launch. display reads them on every call, so a change does not affect images already shown.
     */
    private static boolean showImage = true;
    private static boolean loadImageFromNet = true;

    public static void init(Context context) {
        // The application context keeps the process-wide loader from holding an activity. Loader
        // threads run two steps below normal priority, memory keeps one decoded size per url, and
        // the most recently queued task runs first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void setShowImage(boolean show) {
        showImage = show;
    }

    public static boolean getShowImage() {
        return showImage;
    }

    public static void setLoadImageFromNet(boolean load) {
        loadImageFromNet = load;
    }

    public static boolean isLoadImageFromNet() {
        return loadImageFromNet;
    }

    // ---- as the image ----

    public static void displayImage(ImageView imageView, String url, int defaultRes) {
        // Both caches are on and force is off, so the image mode applies; the chain of calls ends
        // in display.
        displayImage(imageView, url, defaultRes, true, true);
    }

    public static void displayImage(ImageView imageView, String url, int defaultRes, ImageLoadingListener listener) {
        // When the image mode blocks the url, display returns before the loader runs, so the
        // listener gets no callback at all.
        display(imageView, url, defaultRes, true, true, false, null, false, listener);
    }

    public static void displayImage(ImageView imageView, String url, int defaultRes,
                                    boolean cacheInMemory, boolean cacheOnDisk) {
        displayImage(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, false);
    }

    public static void displayImage(ImageView imageView, String url, int defaultRes,
                                    boolean cacheInMemory, boolean cacheOnDisk, boolean force) {
        display(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, force, null, false, null);
    }

    /**
     * Shows the image decoded to at most the size of the two dimension resources, with no default image.
     */
    public static void displayImage(ImageView imageView, String url, int widthRes, int heightRes,
                                    boolean cacheInMemory, boolean cacheOnDisk) {
        // The maximum sizes are set before the load so the loader can use them as the decode
        // bound. With defaultRes 0 no placeholder is set, and a blocked url leaves the view empty.
        imageView.setMaxWidth(imageView.getResources().getDimensionPixelSize(widthRes));
        imageView.setMaxHeight(imageView.getResources().getDimensionPixelSize(heightRes));
        display(imageView, url, 0, cacheInMemory, cacheOnDisk, false, null, false, null);
    }

    public static void forceDisplayImage(ImageView imageView, String url, int defaultRes) {
        displayImage(imageView, url, defaultRes, true, true, true);
    }

    public static void displayCircleImage(ImageView imageView, String url, int defaultRes) {
        displayCircleImage(imageView, url, defaultRes, true, true);
    }

    public static void displayCircleImage(ImageView imageView, String url, int defaultRes,
                                          boolean cacheInMemory, boolean cacheOnDisk) {
        displayCircleImage(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, false);
    }

    public static void displayCircleImage(ImageView imageView, String url, int defaultRes,
                                          boolean cacheInMemory, boolean cacheOnDisk, boolean force) {
        // Each call makes a new CircleBitmapDisplayer, which shapes only the loaded bitmap;
        // default images skip the displayer and are shown unshaped.
        display(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, force, new CircleBitmapDisplayer(), false, null);
    }

    public static void forceDisplayCircleImage(ImageView imageView, String url, int defaultRes) {
        displayCircleImage(imageView, url, defaultRes, true, true, true);
    }

    public static void forceDisplayCircleImage(ImageView imageView, String url, int defaultRes,
                                               boolean cacheInMemory, boolean cacheOnDisk) {
        displayCircleImage(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, true);
    }

    /**
     * @param radius corner radius in pixels
     */
    public static void displayRoundCornerImage(ImageView imageView, String url, int defaultRes, int radius) {
        displayRoundCornerImage(imageView, url, defaultRes, radius, true, true);
    }

    public static void displayRoundCornerImage(ImageView imageView, String url, int defaultRes, int radius,
                                               boolean cacheInMemory, boolean cacheOnDisk) {
        // The radius goes to RoundedBitmapDisplayer unscaled, in pixels, so a dp value has to be
        // converted before the call, for example with DisplayUtil.dip2px.
        display(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, false, new RoundedBitmapDisplayer(radius), false, null);
    }

    // ---- as the background ----

    public static void displayBackgroundImage(ImageView imageView, String url, int defaultRes) {
        // Passing asBackground as true makes display wrap the view in BackgroundAware, so both the
        // default and the loaded image go to the background and the view's image is left alone.
        display(imageView, url, defaultRes, true, true, false, null, true, null);
    }

    public static void displayBackgroundImage(ImageView imageView, String url, int defaultRes, BitmapDisplayer displayer,
                                              boolean cacheInMemory, boolean cacheOnDisk) {
        display(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, false, displayer, true, null);
    }

    public static void forceDisplayBackgroundImage(ImageView imageView, String url, int defaultRes) {
        display(imageView, url, defaultRes, true, true, true, null, true, null);
    }

    public static void displayCircleBackground(ImageView imageView, String url, int defaultRes) {
        displayCircleBackground(imageView, url, defaultRes, true, true);
    }

    public static void displayCircleBackground(ImageView imageView, String url, int defaultRes,
                                               boolean cacheInMemory, boolean cacheOnDisk) {
        display(imageView, url, defaultRes, cacheInMemory, cacheOnDisk, false, new CircleBitmapDisplayer(), true, null);
    }

    // ---- loading without a view ----

    public static void loadImage(String url, ImageLoadingListener listener) {
        loadImage(url, true, true, listener);
    }

    /**
     * Loads the image into the caches; the listener, if any, gets the bitmap.
     */
    public static void loadImage(String url, boolean cacheInMemory, boolean cacheOnDisk, ImageLoadingListener listener) {
        // The image mode is not checked here, so this loads even when showImage or
        // loadImageFromNet is off. defaultRes 0 adds no placeholders, since there is no view.
        getImageLoader().loadImage(url, options(0, cacheInMemory, cacheOnDisk, null), listener);
    }

    /**
     * Loads the image on the calling thread, which must not be the main one; null on failure.
     */
    public static Bitmap loadImageSync(String url, boolean cacheInMemory, boolean cacheOnDisk) {
        return getImageLoader().loadImageSync(url, options(0, cacheInMemory, cacheOnDisk, null));
    }

    // ---- caches ----

    /**
     * The disk cache's file of the image, null when it is not cached.
     */
    public static File getDiskCache(String url) {
        // findInCache returns the file only when it exists on disk, so mayShow can take a non-null
        // result as proof that the url needs no download.
        return DiskCacheUtils.findInCache(url, getImageLoader().getDiskCache());
    }

    public static void clearMeroryCache(String url) {
        // Removes every memory entry for the url, whatever size it was decoded at.
        MemoryCacheUtils.removeFromCache(url, getImageLoader().getMemoryCache());
    }

    public static void clearCache(String url) {
        clearMeroryCache(url);
        DiskCacheUtils.removeFromCache(url, getImageLoader().getDiskCache());
    }

    public static void clearAllCache() {
        getImageLoader().clearMemoryCache();
        getImageLoader().clearDiskCache();
    }

    // ---- common ----

    private static DisplayImageOptions options(int defaultRes, boolean cacheInMemory, boolean cacheOnDisk,
                                               BitmapDisplayer displayer) {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, so a 1000x1000 image
        // takes 2 MB rather than 4 MB. resetViewBeforeLoading clears the view while the image
        // loads, and considerExifParams turns photos by their EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer != null ? displayer : new SimpleBitmapDisplayer());
        // defaultRes 0 means no default, since no resource id is 0. The one id given serves for
        // loading, an empty url and failure alike.
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        return builder.build();
    }

    private static void display(ImageView imageView, String url, int defaultRes, boolean cacheInMemory,
                                boolean cacheOnDisk, boolean force, BitmapDisplayer displayer,
                                boolean asBackground, ImageLoadingListener listener) {
        // The wrapper decides where every image lands. The loader keys its tasks by the wrapped
        // view, so a new wrapper on each call still matches that view's earlier task.
        ImageViewAware target = asBackground ? new BackgroundAware(imageView) : new ImageViewAware(imageView);
        if (!force && !mayShow(url)) {
            // Cancelling first stops an earlier load for this view that is still running, such as
            // one for a recycled list row, from later replacing the default image set below.
            getImageLoader().cancelDisplayTask(target);
            if (defaultRes != 0) {
                // The default is set through the target, so a background request puts it into the
                // background too.
                target.setImageDrawable(imageView.getResources().getDrawable(defaultRes));
            } else {
                // With no default the view is cleared instead of being left with an older image.
                target.setImageDrawable(null);
            }
            return;
        }
        getImageLoader().displayImage(url, target, options(defaultRes, cacheInMemory, cacheOnDisk, displayer), listener);
    }

    /**
     * Whether the image mode lets this image be shown: always with showImage and
     * loadImageFromNet; without loadImageFromNet only images that need no download.
     */
    private static boolean mayShow(String url) {
        if (!showImage) {
            return false;
        }
        // Only http and https urls need a download. A null url passes, so the loader can show the
        // empty-url default. With showImage on and loadImageFromNet off, a file url gives true,
        // and an http url gives true only when it is cached.
        if (loadImageFromNet || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return true;
        }
        // Memory cache keys carry the decoded size after the url, so findCacheKeysForImageUri
        // matches the url at any size; a hit in either cache is enough.
        return !MemoryCacheUtils.findCacheKeysForImageUri(url, getImageLoader().getMemoryCache()).isEmpty()
                || getDiskCache(url) != null;
    }

    /**
     * Puts everything the loader shows (default images and the loaded image) into the view's
     * background instead of its image.
     */
    private static final class BackgroundAware extends ImageViewAware {

        BackgroundAware(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            // Placeholders and the defaults set in blocked mode arrive here as drawables, and
            // setBackgroundDrawable replaces any background the view had.
            view.setBackgroundDrawable(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            // Wrapping the bitmap with the view's resources makes the drawable scale for the
            // screen density, as resource drawables do.
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
