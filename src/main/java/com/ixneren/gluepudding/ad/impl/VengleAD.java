/*
 * Implements the AD contract with no ad source behind it: the icon, image, title, description,
 * view and image-list getters return null, isApp returns false and getBannerIndex 0, loadAD does
 * nothing, and the exposure and click hooks return false, so this class never calls
 * adParamers.listener.
 */
package com.ixneren.gluepudding.ad.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

public class VengleAD extends AD {

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public int getBannerIndex() {
        return 0;
    }

    @Override
    public void loadAD(Context context) {

    }

    @Override
    public boolean onExposured(View clickView) {
        return false;
    }

    @Override
    public boolean onClicked(View clickView) {
        return false;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; handleMessage discards every message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
