package com.tellatix.videoad.Entitys;

import java.util.List;

/**
 * A play checkpoint of the video being shown, and whether its trackers are still to be pinged.
 */
public class MyPlaypercentageBean {

    private double checkpoint;
    private List<String> urls;
    private boolean call;

    public double getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(double checkpoint) {
        this.checkpoint = checkpoint;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }
}
