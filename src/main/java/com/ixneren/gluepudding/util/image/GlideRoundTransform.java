/*
 * Glide transformation that rounds the corners of a bitmap. The radius is fixed at construction by
 * converting a dp value to pixels with the system display density. transform ignores the requested
 * output size and draws the whole source, through a clamped BitmapShader with anti-aliasing, as a
 * rounded rectangle onto an ARGB_8888 bitmap of the source's own size. That bitmap comes from the
 * pool when possible, and otherwise is freshly allocated. Pixels outside the rounded corners stay
 * whatever the target bitmap already held.
 */
package com.ixneren.gluepudding.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, used for both the x and y radius.
     */
    private float radius = 0f;

    public GlideRoundTransform() {
        // Default corner radius of 4 dp.
        this(4);
    }

    public GlideRoundTransform(int dp) {
        super();
        // Example: with density 3.0 and dp 4, radius becomes 12 px on each corner.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result keeps the source dimensions.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when pool.get returns null.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters outside the source bounds; the rectangle drawn matches the source
        // exactly.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
