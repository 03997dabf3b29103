/*
 * Static helpers that build Glide requests to put images into an ImageView, with placeholder or
 * error drawables and blur, rounded-corner or GlideCircleTransform transformations, plus helpers
 * that download, save, publish and scale images. A shared static flag, showImage, is read through
 * resetUrl: when it is false, string URLs passed through that method are replaced by an empty
 * string before loading. Several setRoundImageForce overloads, and the Drawable-model methods,
 * load their argument directly and so ignore the flag. setPaletteImage also records a dark muted
 * colour per URL in the shared colorMap. Most methods take a Context only to call Glide.with.
 */
package com.ixneren.gluepudding.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ImageUtil {

    /**
     * Filled only by setPaletteImage's palette callback, keyed by the url argument as given,
     * before resetUrl is applied.
     */
    public static Map<String, Integer> colorMap = new HashMap<>();
    /**
     * Read only by resetUrl and written only by setShowImage.
     */
    private static boolean showImage = true; //无图模式

    /**
     * Blocks until the download finishes, so it must run off the main thread; Integer.MIN_VALUE
     * for both sizes asks Glide for the original size.
     */
    public static File downloadImage(String url) throws ExecutionException, InterruptedException {
        return Glide.with(BaseApp.getApp()).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }

    /**
     * Plays a GIF once and calls gifListener.gifPlayComplete after the sum of all frame delays has
     * passed since the resource became ready.
     */
    public static void loadGifOneTime(Context context, Object url, int p,
                                      final ImageView imageView, final GifListener gifListener) {
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
        requestBuilder.load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder.listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // false lets Glide carry on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(final GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // read the frame delays from the gif decoder to know when a single loop ends
                    Field stateField = GifDrawable.class.getDeclaredField("state");
                    stateField.setAccessible(true);
                    Class<?> clazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field frame = clazz.getDeclaredField("frameLoader");
                    frame.setAccessible(true);
                    clazz = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field decoderField = clazz.getDeclaredField("gifDecoder");
                    decoderField.setAccessible(true);
                    clazz = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    // Walks GifDrawable.state, then frameLoader, then gifDecoder, to reach the
                    // decoder that holds the per-frame delays.
                    Object gifDecoder = decoderField.get(frame.get(stateField.get(gifDrawable)));
                    Method getDelay = clazz.getDeclaredMethod("getDelay", Integer.TYPE);
                    getDelay.setAccessible(true);
                    // The loop count is set before the delays are summed, so the timed callback
                    // matches a single pass.
                    gifDrawable.setLoopCount(1);
                    int count = gifDrawable.getFrameCount();
                    int time = 0;
                    // Example: three frames with delays 100, 100 and 50 give time = 250, so the
                    // listener fires 250 ms after the resource is ready.
                    for (int i = 0; i < count; i++) {
                        int delay = (int) getDelay.invoke(gifDecoder, i);
                        time += delay;
                    }
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null listener is allowed; the GIF still plays once.
                            if (null != gifListener) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //重点 一定要返回false
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    /**
     * Example: with showImage false, any url becomes the empty string; with it true, the url is
     * returned unchanged.
     */
    private static String resetUrl(String url) {
        return showImage ? url : "";
    }

    /**
     * Reads the whole source file into memory and writes it under a TangYuan folder in the public
     * Pictures directory, using the path returned by FileUtil.createDir.
     */
    public static void saveImage(File file, String fileName) {
        String saveDir = FileUtil.createDir(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getAbsoluteFile().getAbsolutePath() + File.separator + "TangYuan");
        String absolutePath = saveDir + File.separator + fileName;
        FileUtil.writeFile(absolutePath,
                FileUtil.readFileFully(file), false);
    }

    public static void saveImage(File file) {
        // Always appends .jpg to the original name, whatever the file's format: a file named abc
        // is saved as abc.jpg.
        saveImage(file, file.getName() + ".jpg");
    }

    /**
     * Returns true only when the file exists and insertImage did not throw; on a missing file or
     * an IOException it returns false and sends no scan broadcast.
     */
    public static boolean saveImageToGallery(Context context, String imagePath, String picName) {
        boolean isSuccess = false;
        File file = new File(imagePath);
        if (file.exists()) {
            try {
                // 把文件插入到系统图库
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imagePath, picName, null);
                isSuccess = true;
                // 通知图库更新
                Uri uri = Uri.fromFile(file);
                Intent scannerIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(scannerIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 压缩图片
     */
    public static Bitmap scaledBitmapByWidth(Bitmap original, int newWidth, int
            maxHeight) {
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // A zero-height bitmap yields null before any scaling is tried.
        if (originalHeight == 0) {
            return null;
        }
        float scaledX = originalWidth * 1.0f;
        // Example: a 1000x500 original with newWidth 500 gives multX 0.5 and newHeight 250, so the
        // aspect ratio is kept.
        float multX = newWidth / scaledX * 1.0f;
        float scaledY = originalHeight * 1.0f;
        int newHeight = (int) (scaledY * multX);
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int scaledBitmapWidth = scaledBitmap.getWidth();
        int scaledBitmapHeight = scaledBitmap.getHeight();
        // Clamping keeps the crop inside the scaled bitmap: with height 250, a maxHeight of 400
        // becomes 250, while 200 keeps only the top 200 rows.
        if (maxHeight > scaledBitmapHeight) {
            maxHeight = scaledBitmapHeight;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmapWidth,
                    maxHeight);
            // The intermediate bitmap is recycled only when it is neither the caller's original
            // nor the returned crop, since Bitmap may hand back the same instance.
            if (scaledBitmap != original && scaledBitmap != bitmap) scaledBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the crop threw; the scaled intermediate is then not recycled.
        return bitmap;
    }

    /**
     * Loads the url through resetUrl into a custom target, keeping the view's current drawable as
     * placeholder, so the old image stays until the blurred one fades in from 0.9 to full alpha
     * over 2 s.
     */
    public static void setBlurImage(final Context context, String url, ImageView imageView) {
        url = resetUrl(url);
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(imageView.getDrawable()))
                .apply(RequestOptions.bitmapTransform(new GlideBlurTransform(context)))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.clearAnimation();
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 1.0f);
                        alphaAnimation.setDuration(2000);
                        imageView.startAnimation(alphaAnimation);
                        // setTag with a key needs an application resource id, so the view must
                        // have an id set in resources.
                        imageView.setTag(imageView.getId(), true);
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Loads a GIF from a resource id; resource ids never pass through resetUrl.
     */
    public static void setGifImage(Context context, int drawable, ImageView imageView) {
        RequestBuilder<GifDrawable> requestBuilder = Glide.
                with(context).asGif();
        requestBuilder.load(drawable).into(imageView);
    }

    public static void setImage(Context context, String url, ImageView imageView) {
        url = resetUrl(url);
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * radius is in dp and goes to GlideRoundTransform; the palette extraction runs on the same
     * request through its listener.
     */
    public static void setPaletteImage(final Context context, final String url, int p,
                                       final ImageView imageView, int radius) {
        final GlidePalette<Drawable> paletteBuilder = GlidePalette.with(url);
        paletteBuilder.use(4);
        paletteBuilder.intoCallBack(new BitmapPalette.CallBack() {
            @Override
            public void onPaletteLoaded(Palette palette) {
                if (palette != null) {
                    // Only a non-null dark muted swatch is stored; otherwise any earlier colour
                    // for that url stays in the map.
                    Palette.Swatch mutedSwatch = palette.getDarkMutedSwatch();
                    if (mutedSwatch != null) {
                        int color = mutedSwatch.getRgb();
                        colorMap.put(url, color);
                    }
                }
            }
        });//contains the Palette
        // The request loads resetUrl(url), but the colour is stored under the raw url.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resetUrl(url));
        requestBuilder.listener(paletteBuilder);//add the palette listener in the request
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform(radius)));
        requestBuilder.into(imageView);
    }

    /**
     * Uses GlideRoundTransform's default 4 dp radius.
     */
    public static void setRoundCornerImage(Context context, Drawable url, ImageView imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform()));
        requestBuilder.into(imageView);
    }

    public static void setRoundImage(Context context, String url, ImageView imageView) {
        url = resetUrl(url);
        RequestBuilder<Drawable> requestBuilder = Glide.
                with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    /**
     * Builds the same request as the three-argument setRoundImage, including resetUrl.
     */
    public static void setRoundImageForce(Context context, String url, ImageView
            imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.
                with(context).load(resetUrl(url));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    public static void setRoundedCornerImage(Context context, String url, int p, ImageView
            imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resetUrl(url));
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform()));
        requestBuilder.into(imageView);
    }

    /**
     * Only calls made after this see the new value, since each method reads the flag when it
     * builds its request.
     */
    public static void setShowImage(boolean showImage) {
        ImageUtil.showImage = showImage;
    }

    public interface GifListener {
        void gifPlayComplete();
    }

    public static void setGifImage(Context context, String url, ImageView imageView) {
        RequestBuilder<GifDrawable> requestBuilder = Glide.
                with(context).asGif();
        requestBuilder.load(resetUrl(url)).into(imageView);
    }

    public static void setImage(Context context, Drawable drawable, ImageView imageView) {
        Glide.with(context).load(drawable).into(imageView);
    }

    public static void setRoundCornerImage(Context context, Drawable url, ImageView imageView, int dp) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform(dp)));
        requestBuilder.into(imageView);
    }

    /**
     * p is used both as the error and the placeholder drawable.
     */
    public static void setRoundImage(Context context, String url, ImageView imageView, int p) {
        url = resetUrl(url);
        RequestBuilder<Drawable> requestBuilder = Glide.
                with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.errorOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    /**
     * Unlike the three-argument overload, the url is loaded without resetUrl, so the no-image flag
     * does not apply.
     */
    public static void setRoundImageForce(Context context, String url, ImageView
            imageView, int p) {
        RequestBuilder<Drawable> requestBuilder = Glide.
                with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.errorOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    public static void setRoundedCornerImage(Context context, String url, ImageView
            imageView) {
        url = resetUrl(url);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        // noAnimation plus the current drawable as placeholder swaps the image in place with no
        // transition.
        requestBuilder = requestBuilder.apply(RequestOptions.noAnimation());
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(imageView.getDrawable()));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform()));
        requestBuilder.into(imageView);
    }

    /**
     * Only String models go through resetUrl; other model types such as resource ids or files load
     * whatever the flag says.
     */
    public static void setImage(Context context, Object url, ImageView imageView, int p) {
        if (url instanceof String) {
            url = resetUrl((String) url);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.errorOf(p));
        requestBuilder.into(imageView);
    }

    /**
     * The url skips resetUrl, and no error drawable is set.
     */
    public static void setRoundImageForce(Context context, String url, ImageView
            imageView, Drawable drawable) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(drawable));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    public static void setRoundedCornerImage(Context context, String url, int p, ImageView
            imageView, int dp) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resetUrl(url));
        requestBuilder = requestBuilder.apply(RequestOptions.noAnimation());
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideRoundTransform(dp)));
        requestBuilder.into(imageView);
    }

    /**
     * Same as the previous overload, with p added as the error drawable.
     */
    public static void setRoundImageForce(Context context, String url, ImageView
            imageView, Drawable drawable, int p) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.errorOf(p));
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(drawable));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }

    /**
     * Same blur and fade as the url version, but the Drawable model is never passed through
     * resetUrl.
     */
    public static void setBlurImage(Context context, Drawable url, final ImageView
            imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideBlurTransform(context)));
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 1.0f);
                alphaAnimation.setDuration(2000);
                imageView.startAnimation(alphaAnimation);
                imageView.setTag(imageView.getId(), true);
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * Lets the placeholder and the error image differ; the url is loaded without resetUrl.
     */
    public static void setRoundImageForce(Context context, String url, ImageView
            imageView, int placeholderResId, int errorResId) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        requestBuilder = requestBuilder.apply(RequestOptions.errorOf(errorResId));
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeholderResId));
        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new GlideCircleTransform()));
        requestBuilder.into(imageView);
    }
}
