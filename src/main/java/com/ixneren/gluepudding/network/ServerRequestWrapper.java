/*
 * A plain holder that is filled through setters and read back by NetworkService; it checks
 * nothing, so action and params stay null until set.
 */
package com.ixneren.gluepudding.network;

import java.util.Map;

/**
 * One request for NetworkService: its url (action), parameters, HTTP method and how it treats
 * cookies.
 */
public class ServerRequestWrapper {

    private String action;
    private Map<String, String> params;
    /**
     * A request whose method is never set goes out as GET.
     */
    private NetworkService.HttpRequestMethod httpMethod = NetworkService.HttpRequestMethod.GET;
    /**
     * A request whose cookie handling is never set uses ATTACH.
     */
    private NetworkService.CookieHandleType cookieHandleType = NetworkService.CookieHandleType.ATTACH;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // The caller's map is stored as given, so later changes to it show up in this request.
        this.params = params;
    }

    public NetworkService.HttpRequestMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(NetworkService.HttpRequestMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public NetworkService.CookieHandleType getCookieHandleType() {
        return cookieHandleType;
    }

    public void setCookieHandleType(NetworkService.CookieHandleType cookieHandleType) {
        this.cookieHandleType = cookieHandleType;
    }
}
