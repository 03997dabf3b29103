/*
 * Reads the context's display metrics to give the screen's size and to convert between dp and
 * pixels, rounding each conversion to a whole number.
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and conversions between dp and pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest value: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getScreenDetails(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = getScreenDetails(context);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenDetails(context).widthPixels;
    }
}
