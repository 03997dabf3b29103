/*
 * Package-private fields are read by SensorsTracker as FromPage and BtnName.
 */
package com.lordalio.helper.analytics;

public class PageClickInfo {
    String fromPage;
    String btnName;

    public PageClickInfo(String fromPage, String btnName) {
        this.fromPage = fromPage;
        this.btnName = btnName;
    }
}
