/*
 * Stand-in for LeanCloud mix-push's AVVIVOPushMessageReceiver (cn.leancloud, from mixpush-android, which no
 * registry serves). Push is not rebuilt: vivo push never delivers, so the receiver handles no broadcast and
 * subclasses see no notification click.
 */
package cn.leancloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class AVVIVOPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
