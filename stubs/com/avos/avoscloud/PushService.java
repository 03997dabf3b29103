/*
 * Stand-in for the old LeanCloud 4.x PushService (com.avos.avoscloud; not served). Push is not rebuilt: the
 * service stops as soon as it is started.
 */
package com.avos.avoscloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
