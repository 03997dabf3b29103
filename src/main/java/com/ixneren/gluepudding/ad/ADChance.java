/*
 * Holds one ad configuration entry: an int flag, a location and four lists of channel names,
 * chance values, channel order and limit counts, all read and replaced through plain accessors
 * with no checks.
 */
package com.ixneren.gluepudding.ad;

import java.util.ArrayList;
import java.util.List;

public class ADChance {
    private int show_ad;
    private String location;
    private String desc;
    /**
     * Each list starts empty, so its getter returns an empty list, not null, until a setter
     * replaces it.
     */
    private List<String> channel_list = new ArrayList<>();
    private List<Double> chance_list = new ArrayList<>();
    private List<String> channel_order = new ArrayList<>();
    private List<Integer> limit_count_list = new ArrayList<>();

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public List<Double> getChance_list() {
        return chance_list;
    }

    public List<String> getChannel_list() {
        return channel_list;
    }

    public List<String> getChannel_order() {
        return channel_order;
    }

    public List<Integer> getLimit_count_list() {
        return limit_count_list;
    }

    public String getLocation() {
        return location;
    }

    public int getShow_ad() {
        return show_ad;
    }

    /**
     * Keeps the given reference as is, so passing null replaces the empty default.
     */
    public void setChance_list(List<Double> chance_list) {
        this.chance_list = chance_list;
    }

    public void setChannel_list(List<String> channel_list) {
        this.channel_list = channel_list;
    }

    public void setChannel_order(List<String> channel_order) {
        this.channel_order = channel_order;
    }

    public void setLimit_count_list(List<Integer> limit_count_list) {
        this.limit_count_list = limit_count_list;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShow_ad(int show_ad) {
        this.show_ad = show_ad;
    }
}
