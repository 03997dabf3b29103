/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: AdViewListener under its obfuscated name (com.baidu.mobads.b).
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface b_2 {

    void onAdReady(a_2 adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
