package com.lordalio.chatkit.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The conversations now shown on screen: no notification is due for their messages.
 */
public class LCIMNotificationUtils {

    private static final Set<String> notificationTagSet = new HashSet<String>();

    public static synchronized void addTag(String tag) {
        notificationTagSet.add(tag);
    }

    public static synchronized void removeTag(String tag) {
        notificationTagSet.remove(tag);
    }

    public static synchronized boolean isShowNotification(String tag) {
        return !notificationTagSet.contains(tag);
    }
}
