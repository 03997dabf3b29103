/*
 * Holds one ad statistics event: the action code and the type, book, vendor and position fields
 * given by the caller, plus the device id and app version read at construction. ADProxy builds
 * these and posts them as sticky EventBus events.
 */
package com.ixneren.gluepudding.ad;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DeviceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ADStatisticsMessage {

    /**
     * Source-retained, so it is gone at runtime; the action travels as a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdAction {
        int AD_REQUEST = 0x01;
        int AD_SHOW = 0x02;
        int AD_EXPOSURE = 0x03;
        int AD_CLICK = 0x04;
        int AD_POSITION_SHOW = 0x05;
        int AD_COMPENSATE = 0x06;
    }

    public String type;
    /**
     * Holds one of the AdAction codes.
     */
    private int actionType;
    private String book_id;
    private String device_id;
    private String app_version;
    private String ad_vendor_id;
    private String ad_vendor_info;
    private String ad_position;
    private String ad_position_info;

    /**
     * type, bookId and the four vendor and position strings are stored as given; the device id and
     * app version are read from the running app. A null or empty value is turned into "" by its
     * getter.
     */
    public ADStatisticsMessage(String type, String bookId,
                               String ad_vendor_id, String ad_vendor_info, String ad_position, String ad_position_info,
                               @AdAction int actionType) {
        this.type = type;
        this.book_id = bookId;
        // Looked up from the app on each construction instead of being supplied by the caller.
        this.device_id = DeviceUtil.getDeviceUniqueId(BaseApp.getApp());
        this.app_version = AndroidUtil.getAppVersion(BaseApp.getApp());
        this.ad_vendor_id = ad_vendor_id;
        this.ad_vendor_info = ad_vendor_info;
        this.ad_position = ad_position;
        this.ad_position_info = ad_position_info;
        this.actionType = actionType;
    }

    @AdAction
    public int getActionType() {
        return actionType;
    }

    /**
     * True for null and for a zero-length string; a string of spaces counts as content.
     */
    public static boolean isEmpty(String field) {
        if (field == null || field.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getAd_position() {
        return isEmpty(ad_position) ? "" : ad_position;
    }

    public String getAd_position_info() {
        return isEmpty(ad_position_info) ? "" : ad_position_info;
    }

    public String getAd_vendor_id() {
        return isEmpty(ad_vendor_id) ? "" : ad_vendor_id;
    }

    public String getAd_vendor_info() {
        return isEmpty(ad_vendor_info) ? "" : ad_vendor_info;
    }

    public String getApp_version() {
        return isEmpty(app_version) ? "" : app_version;
    }

    /**
     * Unlike the other getters, this returns book_id as stored, so it may be null.
     */
    public String getBook_id() {
        return book_id;
    }

    public String getDevice_id() {
        return isEmpty(device_id) ? "" : device_id;
    }


    /**
     * book_id is the only private field with a setter; the rest are fixed at construction.
     */
    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }


}
