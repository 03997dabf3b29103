/*
 * Sends a named user action and its JSON properties on to the SensorsTracker singleton, through
 * one shared ActionTracker.
 */
package com.lordalio.core.analytics;

import com.lordalio.helper.analytics.SensorsTracker;

import org.json.JSONObject;

/**
 * Reports user actions with their properties through {@link SensorsTracker}.
 */
public class ActionTracker {

    /**
     * Built eagerly when the class loads.
     */
    private static final ActionTracker instance = new ActionTracker();

    public static ActionTracker getInstance() {
        return instance;
    }

    public void track(String event, JSONObject properties) {
        SensorsTracker.getInstance().trackEvent(event, properties);
    }
}
