/*
 * Stand-in for LeanCloud mix-push's AVMixPushManager (cn.leancloud, from mixpush-android, which no registry
 * serves). Push is not rebuilt: connecting to Huawei push connects nothing.
 */
package cn.leancloud;

import android.app.Activity;

public class AVMixPushManager {

    public static void connectHMS(Activity activity) {
    }
}
