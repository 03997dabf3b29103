/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads; a vendor library no registry serves).
 * Ads are not rebuilt: every request ends in the failure callback.
 * Here: NativeErrorCode.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED, CONFIG_ERROR, INTERNAL_ERROR, UNKNOWN
}
