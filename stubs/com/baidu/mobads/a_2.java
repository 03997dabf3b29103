/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: the banner AdView under its obfuscated name (com.baidu.mobads.a); it stays empty and tells its listener the ad failed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class a_2 extends RelativeLayout {

    public a_2(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(final b_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad to show");
            }
        });
    }
}
