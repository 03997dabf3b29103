package com.lordalio.helper.track;

import com.lordalio.helper.analytics.SensorsTracker;

import org.json.JSONObject;

/**
 * Reports events about a book, with extra properties, through {@link SensorsTracker}.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEventWithExtra(String event, Object info, JSONObject extra) {
        SensorsTracker.getInstance().trackEventWithExtra(event, info, extra);
    }
}
