package com.ixneren.gluepudding.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * LogUtil, with logging under a tag of the caller's choice and the text of an error.
 */
public class LogUtils extends LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The error's stack trace as text, with its causes.
     */
    public static String getErrorString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
