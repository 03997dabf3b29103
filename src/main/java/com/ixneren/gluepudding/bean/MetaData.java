package com.ixneren.gluepudding.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.DeviceUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * The device a report comes from: its id, system, model, language, screen and mobile network.
 */
public class MetaData implements Serializable {

    private String deviceId;
    private String platform;
    private String osVersion;
    private String moduleName;
    private String language;
    private String resolution;
    private String mnc;

    public MetaData(Context context) {
        deviceId = DeviceUtil.getDeviceUniqueId(context);
        platform = "android";
        osVersion = Build.VERSION.RELEASE;
        moduleName = Build.MODEL;
        language = Locale.getDefault().toString();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mnc = telephony == null || telephony.getNetworkOperator() == null ? "" : telephony.getNetworkOperator();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * The device's model name.
     */
    public String getModuleName() {
        return moduleName;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Screen size in pixels, width x height.
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * Country and network code (MCC and MNC) of the mobile network, "" without one.
     */
    public String getMnc() {
        return mnc;
    }
}
