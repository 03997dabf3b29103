/*
 * Stand-in for Umeng's recommendation agent (com.umeng.airec.RecAgent; not served). Analytics is not rebuilt:
 * events are not sent; the agent only keeps its settings.
 */
package com.umeng.airec;

import android.content.Context;

import java.util.Map;

public class RecAgent {

    public enum BHV_EVT_TYPE {
        expose, click, stay, collect, share, comment, tip
    }

    private static boolean debugMode;
    private static boolean login;
    private static String userId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init() {
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void onRecEvent(Context context, String traceId, String traceInfo, String itemId, String itemType,
            Map<String, String> attributes, BHV_EVT_TYPE bhvType, String bhvValue, String bizId, String sceneId) {
    }
}
