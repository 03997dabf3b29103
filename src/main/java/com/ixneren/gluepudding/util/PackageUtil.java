package com.ixneren.gluepudding.util;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * What the installed build offers. The main package (see isMainPackage) has every feature;
 * builds under another application id leave out payment, sharing, ads, update checks, the story
 * tab and third-party sign-in.
 */
public class PackageUtil extends com.lordalio.util.PackageUtil {

    public static String getPackageName() {
        return BaseApp.getApp().getPackageName();
    }

    public static boolean isTangYuan() {
        return isMainPackage();
    }

    public static boolean canPay() {
        return isMainPackage();
    }

    public static boolean canShare() {
        return isMainPackage();
    }

    public static boolean showAd() {
        return isMainPackage();
    }

    public static boolean needCheckUpdate() {
        return isMainPackage();
    }

    public static boolean showStoryTab() {
        return isMainPackage();
    }

    public static boolean showThirdLoginEntrance() {
        return isMainPackage();
    }
}
