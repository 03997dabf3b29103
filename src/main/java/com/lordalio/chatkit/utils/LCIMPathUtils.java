package com.lordalio.chatkit.utils;

import android.content.Context;

import java.io.File;

public class LCIMPathUtils {

    /**
     * A new file path for a camera picture, named by the current time, in the app's external
     * pictures folder (or its files folder when there is no external storage).
     */
    public static String getPicturePathByCurrentTime(Context context) {
        File dir = context.getExternalFilesDir("picture");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "picture");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
