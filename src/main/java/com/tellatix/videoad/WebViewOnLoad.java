package com.tellatix.videoad;

/**
 * Told when a page loaded by DeviceUtils.loadUrlInWebView has finished.
 */
public interface WebViewOnLoad {
}
