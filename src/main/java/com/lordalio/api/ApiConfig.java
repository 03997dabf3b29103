/*
 * Holds fixed request values: the platform name, a default page size kept as a string for query
 * maps, and portlet version strings, on top of the constants inherited from AppConstants.
 */
package com.lordalio.api;

import com.lordalio.config.AppConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApiConfig extends AppConstants {

    /**
     * 平台标识 android
     */
    public static final String PLATFORM_ANDROID = "android";

    /**
     * 默认元素个数 20
     */
    public static final String COUNT_20 = "20";

    /**
     * 版本号
     */
    public static final String HOME_PORTLET_VERSION = "20201024";

    /**
     * 书城页面板块版本号
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomePortlet {
        /**
         * Because of SOURCE retention the annotation itself is dropped at compile time, but this
         * interface field remains usable as HomePortlet.INDEX_VERSION.
         */
        String INDEX_VERSION = "8";
    }

}
