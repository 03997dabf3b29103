/*
 * Reads, writes and clears plain text on the system clipboard. Each method fetches
 * ClipboardManager again from the context returned by BaseApp.getApp(). Failures never propagate:
 * they come back as false or as an empty string.
 */
package com.ixneren.gluepudding.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * @Description: 剪贴板工具类
 */
public class ClipboardUtil {
    /**
     * 清空剪切板内容
     */
    public static void clear() {
        ClipboardManager cm = (ClipboardManager) BaseApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no current clip there is nothing to clear, so the method returns without touching
        // the clipboard.
        if (cm == null || cm.getPrimaryClip() == null) {
            return;
        }
        try {
            cm.setPrimaryClip(cm.getPrimaryClip());
            // The clipboard ends up holding an empty plain-text clip rather than no clip at all;
            // an exception from either set call is only printed.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝到剪切板
     *
     * @param str 要拷贝的字符串
     * @return boolean
     */
    public static boolean copyToClipboard(String str) {
        try {
            ClipboardManager cm = (ClipboardManager) BaseApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label only describes the clip; true comes back only when the manager exists and
            // setPrimaryClip did not throw.
            ClipData clipData = ClipData.newPlainText("Label", str);
            if (cm != null) {
                cm.setPrimaryClip(clipData);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取剪切板数据
     *
     * @return 剪切板中的文本，没有时返回空字符串
     */
    public static String getContent() {
        ClipboardManager cm = (ClipboardManager) BaseApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            if (cm.hasPrimaryClip()) {
                if (cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemCount() > 0) {
                    // Only the first item's text is read; when getText is null or empty, or any
                    // earlier check fails, the method returns "".
                    CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
                    String content = text == null ? "" : text.toString();
                    if (!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            }
        }
        return "";
    }
}
