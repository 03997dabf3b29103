package com.ixneren.gluepudding.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created; held weakly.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(WeakReference<Activity> activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(WeakReference<Activity> activity) {
        activities.remove(activity);
    }

    /**
     * The most recently added activity that still exists, null when there is none.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
            activities.remove(i);
        }
        return null;
    }
}
