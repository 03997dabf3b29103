/*
 * Single-method callback handing an UmTrackerBean.Builder and an action type string to
 * implementers.
 */
package com.lordalio.content.util;

import com.lordalio.content.bean.tracker.UmTrackerBean;

public interface TrackerCallback {

    void track(UmTrackerBean.Builder builder, String actionType);
}
