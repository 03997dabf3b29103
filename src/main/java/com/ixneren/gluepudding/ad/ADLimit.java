/*
 * Carries one placement's request cap for one channel as four mutable fields with plain getters
 * and setters. It checks nothing itself, so keeping currentCount within maxCount is left to
 * callers.
 */
package com.ixneren.gluepudding.ad;

import java.io.Serializable;

/**
 * 广告位在某渠道的请求次数限制
 */
public class ADLimit implements Serializable {

    /**
     * Changing this value makes ADLimit data serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 8126601616180120130L;
    /**
     * 广告位
     */
    private String location;

    /**
     * 请求渠道
     */
    private String channel;

    /**
     * 最大请求次数
     */
    private Integer maxCount;

    /**
     * 当前记录数
     */
    private Integer currentCount;


    public String getChannel() {
        return channel;
    }

    /**
     * The count fields are boxed Integer, so they are null until set. Unboxing an unset count
     * throws NullPointerException.
     */
    public Integer getCurrentCount() {
        return currentCount;
    }

    public String getLocation() {
        return location;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public String toString() {
        return "ADLimit{" +
                "location='" + location + '\'' +
                ", channel='" + channel + '\'' +
                ", maxCount=" + maxCount +
                ", currentCount=" + currentCount +
                '}';
    }
}
