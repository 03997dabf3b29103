/*
 * Stand-in for the QQ open SDK (com.tencent.tauth; not on Maven Central). Sign-in and share are not rebuilt:
 * login and both shares answer onError "QQ is not installed" on the main thread, no session ever becomes
 * valid, and Graph API requests fail for want of one.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONObject;

public class Tencent {

    /** The code this stand-in answers with: QQ is not installed. */
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void logout(Context context) {
        openId = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotInstalled(listener);
        return ERROR_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    /** No request of this SDK is ever pending, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public JSONObject request(String graphPath, Bundle params, String httpMethod) throws IOException {
        throw new IOException("no QQ session: QQ is not installed");
    }

    private static void answerNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
