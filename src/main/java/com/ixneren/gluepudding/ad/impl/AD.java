/*
 * Base class that stores the shared ADParamers for ad implementations and leaves the data and
 * lifecycle methods to subclasses, which read type, channel and listener from that object.
 */
package com.ixneren.gluepudding.ad.impl;

import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADHandler;
import com.ixneren.gluepudding.ad.interfaces.ADListener;

import java.util.Map;

public abstract class AD implements ADData, ADHandler {

    /**
     * Stays null until setADParamers is called, and subclasses dereference it without checks.
     */
    public ADParamers adParamers=null;

    @Override
    public void setADParamers(ADParamers adParamers) {
        this.adParamers=adParamers;
    }
    
    /**
     * Plain mutable holder; ZhiTouAD reads type, channel and listener and writes target back into
     * it.
     */
    public static class ADParamers{
        public String location;
        public String type;
        public int banner_index;
        public String target;
        public String broswer;
        public String channel;
        public boolean isReward;
        public String key;
        public ADListener listener;
        public String location_info;
        public String channel_info;
        public ViewGroup parent;
        public int width;
        public int height;
        public View skipView;
        public int count;
        public boolean alert;
        public String ad_logo;
        public View expressAdView;
        public int tryCount;
        public int read_adSize;
        public Map<String,String> extrInfo;
        
    }
}
