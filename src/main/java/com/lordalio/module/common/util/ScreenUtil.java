/*
 * Converts dp to pixels and caches the screen width and height in static fields, so the display is
 * queried only on first use.
 */
package com.lordalio.module.common.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕工具类：获取屏幕宽度、高度、屏幕密度等屏幕相关参数。
 * 
 */
public class ScreenUtil {
    
    /**
     * Zero means not yet read; both getters fill both fields together.
     */
    static int screenWidth = 0 ;
    
    static int screenHeight = 0;

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
    
    public static int getScreenHeight(Context context){
        // Once cached, the value is kept even if the display later changes size or orientation.
        if(screenHeight == 0){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }
    
    public static int getScreenWidth(Context context){
        if(screenWidth == 0){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenWidth;
    }
}
