package com.ixneren.gluepudding.util.image;

import android.graphics.Bitmap;

import com.ixneren.gluepudding.util.BlurUtils;

/**
 * The blur used for blurred image backgrounds.
 */
public class BlurImageView {

    private static final int RADIUS = 20;

    /**
     * A blurred copy of the bitmap.
     */
    public static Bitmap BlurImageBitmap(Bitmap bitmap) {
        return BlurUtils.fastBlur(bitmap, RADIUS);
    }
}
