/*
 * Debug logging helpers that write to Android's log and append text to files. Every log method
 * checks the static isDebug flag. The e, i and one d overload log under the fixed TAG and prefix
 * the message with the caller's short class name. The String-tag d overload and t log under a tag
 * the caller passes. File writing is not gated by the flag.
 */
package com.ixneren.gluepudding.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogUtil {
    private static final String TAG = "READER";
    /**
     * When false, e, i, d and t return without logging anything; writeErrorToSdcard and write
     * still run.
     */
    private static boolean isDebug = true;

    public static void e(Object obj, String msg) {
        if (isDebug) {
            String cName = getClassName(obj);
            Log.e(TAG, cName +" "+ msg);
        }
    }

    public static void i(Object obj, String msg) {
        if (isDebug) {
            String cName = getClassName(obj);
            Log.i(TAG, cName +" "+ msg);
        }
    }

    /**
     * The TAG parameter shadows the class constant, so this overload logs under the caller's tag
     * and prefixes the message with a single space.
     */
    public static void d(String TAG, String msg) {
        if (isDebug) {
            Log.d(TAG, " " + msg);
        }
    }

    public static void d(Object obj, String msg) {
        if (isDebug) {
            String cName = getClassName(obj);
            Log.d(TAG, cName +" "+ msg);
        }
    }

    /**
     * Keeps the part after the last dot of the runtime class name, for example "com.a.Foo" becomes
     * "Foo". obj must be non-null, or getClass throws.
     */
    private static String getClassName(Object obj) {
        Class<? extends Object> c = obj.getClass();
        String[] tmp = c.getName().split("\\.");
        return tmp[tmp.length - 1];
    }

    public static void t(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void writeErrorToSdcard(String error) {
        String path = Environment.getExternalStorageDirectory() + "/AAAAAA.txt";

        write(path, error);
    }

    /**
     * Opens the file in append mode, so each call adds to the end. Any exception is printed and
     * swallowed, so callers never see a failure. close in finally flushes the buffer.
     */
    public static void write(String file, String conent) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(conent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
