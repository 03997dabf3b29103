/*
 * Stand-in for the vivo push SDK's UPSNotificationMessage (com.vivo.push.model; a vendor library no registry
 * serves). Push is not rebuilt; this is the message a notification click would carry.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
