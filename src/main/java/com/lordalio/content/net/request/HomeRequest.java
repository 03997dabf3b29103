/*
 * Builds the home screen's GET requests through one shared HomeRequest. Each method fills a
 * parameter map, wraps the endpoint in a new ApiRequest and passes on the caller's typed callback,
 * so results arrive through the callback rather than as return values.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.lordalio.content.bean.customhistory.CustomHistoryData;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.bean.portlet.NewUserGiftBean;
import com.lordalio.content.network.ApiRequestBase;

import java.util.HashMap;

/**
 * 首页的所有请求
 */
public class HomeRequest extends ApiRequestBase {

    public static HomeRequest instance;

    /**
     * Sent as the "version" parameter by fetchRegisterInfo and fetchNavigation. Because it is
     * public static and not final, a change made anywhere affects every later request from those
     * two methods.
     */
    public static String appVersion = "20200206";

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static HomeRequest getInstance(){
        if(instance==null)
            instance=new HomeRequest();
        return instance;
    }

    private HomeRequest() {
    }

    /**
     * 获取个人登陆信息，获取首页新人礼包
     */
    public void fetchRegisterInfo(TYJsonResponseHandler<NewUserGiftBean> callBack){
        String url = "http://i.storyapp.example/app/device/registerinfo.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", appVersion);
        new ApiRequest(url).get(params, callBack);
    }

    /**
     * 获取动态信息
     */
    public void fetchCustomColumn(String columnId, int offset, int count,  TYJsonResponseHandler<CustomHistoryData> callBack) {
        // columnId goes into the path, not the query, while offset and count travel as decimal
        // query strings; for example, offset 20 and count 10 send "20" and "10".
        String url = String.format("http://i.storyapp.example/app/customcolumn/%1$s/list.json",columnId);
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        new ApiRequest(url).get(params,callBack);
    }

    /**
     * 获取 首页功能导航链接
     */
    public void fetchNavigation(TYJsonResponseHandler<AllFunctionBean> callBack) {
        String url = "http://i.storyapp.example/app/recommend/navigation/all.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", appVersion);
        new ApiRequest(url).get(params, callBack);
    }
}
