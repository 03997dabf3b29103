/*
 * Builds asynchronous GET and POST calls to one URL through platform.http.HttpRequests and adds a
 * User-Agent and an X-TY-Request header to each. The static init has to run before get or post,
 * because it stores the Application that the network lookup uses and builds the shared User-Agent
 * string. Both stay null until init runs. Each instance holds only its target URL.
 */
package com.ixneren.gluepudding.network;

import android.app.Application;
import android.os.Build;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import platform.http.HttpRequests;
import platform.http.handler.ResponseHandler;

/**
 * API请求封装类
 */
public class ApiRequest {
    /**
     * User-Agent
     */
    private static String userAgent;
    /**
     * 接口地址
     */
    private String url;

    /**
     * Set by init and read by every get and post to look up the current network type.
     */
    private static Application application;

    /**
     * 构造API请求类
     *
     * @param url 接口地址
     */
    public ApiRequest(String url) {
        this.url = url;
    }

    /**
     * 构造API请求类
     *
     * @param baseUrl     基地址
     * @param serviceName 接口地址
     */
    public ApiRequest(String baseUrl, String serviceName) {
        // The two parts are joined with no separator, so a baseUrl of "a/" and a serviceName of
        // "b" give "a/b", while "a" and "b" give "ab".
        this.url = baseUrl + serviceName;
    }

    /**
     * 初始化 User-Agent 及 request header加固防护信息
     *
     * @param appName
     * @param versionName
     * @param versionCode
     */
    public static void init(Application app, String appName, String versionName, String versionCode) {
        // These statics are shared by every instance, so calling init again replaces the
        // User-Agent and Application for all later requests.
        application = app;
        String osBrand = Build.BRAND;
        String osModel = Build.MODEL;
        osBrand = StringUtil.filterInvisiableChar(osBrand, "*");
        osModel = StringUtil.filterInvisiableChar(osModel,"*");
        String osRelease = "Android" + StringUtil.filterInvisiableChar(Build.VERSION.RELEASE, "*");
        // Seven comma-separated fields in the order shown. The fourth is "appName rv-versionName",
        // the fifth carries versionCode, and the last two come from DeviceUtil.
        userAgent = String.format("%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s",
                "Android",//客户端操作系统名称
                osBrand + "-" + osModel,//客户端操作系统或设备名称
                osRelease,//客户端操作系统版本
                appName + " rv-" + versionName,//客户端应用程序的名称，客户端应用程序的版本号，格式：客户端应用程序名称 rv-xx
                versionCode,//当前应用时的渠道
                DeviceUtil.getPhoneUid(),//当前运行应用所在的设备编号 设备ID
                DeviceUtil.getIMEI(BaseApp.getApp(),0)//同设备编号 iMei
        );
    }

    /**
     * 发起GET异步请求
     *
     * @param params   请求参数Map
     * @param callback 回调方法
     */
    public void get(Map<String, String> params, ResponseHandler callback) {
        // A null map becomes an empty one, so HttpRequests always receives a map.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        // The timestamp is in whole seconds, so 12345678 ms gives ts=12345. The network part comes
        // from NetworkUtil, using the Application stored by init.
        headers.put("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 + "; network=" + NetworkUtil.getCurrentNetworkType(application));
        HttpRequests.get(url, headers, params, callback);
    }

    /**
     * 发起POST异步请求
     *
     * @param params   请求参数Map
     * @param callback 回调方法
     */
    public void post(Map<String, String> params, ResponseHandler callback) {
        if (params == null) {
            params = new HashMap<String, String>(1);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 + "; network=" + NetworkUtil.getCurrentNetworkType(application));
        // A fresh empty map is passed after the headers, and params go in the position after it.
        HttpRequests.post(url, headers, new HashMap<String, String>(), params, callback);
    }

}
