/*
 * Keeps one process-wide map from chat id to user profile, created by the first getInstance call;
 * cacheUser fills it and getCachedUser reads it, both under the instance lock.
 */
package com.lordalio.chatkit.cache;

import com.lordalio.chatkit.LCChatKitUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles of chat users met so far, by chat id.
 */
public class LCIMProfileCache {

    private static LCIMProfileCache instance;

    private final Map<String, LCChatKitUser> userMap = new HashMap<String, LCChatKitUser>();

    public static synchronized LCIMProfileCache getInstance() {
        if (instance == null) {
            instance = new LCIMProfileCache();
        }
        return instance;
    }

    /**
     * A user without a chat id is skipped, and a later profile with the same id replaces the
     * earlier one.
     */
    public synchronized void cacheUser(LCChatKitUser user) {
        if (user != null && user.getChat_uid() != null) {
            userMap.put(user.getChat_uid(), user);
        }
    }

    public synchronized LCChatKitUser getCachedUser(String chatId) {
        return userMap.get(chatId);
    }
}
