package com.lordalio.chatkit.cache;

import cn.leancloud.im.v2.AVIMClient;

import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.event.LCIMOfflineMessageCountChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations of the signed-in chat user and their unread message counts.
 */
public class LCIMConversationItemCache {

    private static LCIMConversationItemCache instance;

    private final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

    public static synchronized LCIMConversationItemCache getInstance() {
        if (instance == null) {
            instance = new LCIMConversationItemCache();
        }
        return instance;
    }

    public synchronized void increaseUnreadCount(String conversationId) {
        Integer count = unreadCounts.get(conversationId);
        unreadCounts.put(conversationId, count == null ? 1 : count + 1);
    }

    public synchronized void setUnreadCount(String conversationId, int count) {
        unreadCounts.put(conversationId, count);
    }

    /**
     * Marks the conversation read, here and with the chat service (which counts it unread again at
     * the next sign-in otherwise). notifyList: also tell the conversation list (its badge) now.
     */
    public void clearUnread(String conversationId, boolean notifyList) {
        synchronized (this) {
            if (unreadCounts.containsKey(conversationId)) {
                unreadCounts.put(conversationId, 0);
            }
        }
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (client != null) {
            client.getConversation(conversationId).read();
        }
        if (notifyList) {
            EventBus.getDefault().post(new LCIMOfflineMessageCountChangeEvent());
        }
    }

    public synchronized void deleteConversation(String conversationId) {
        unreadCounts.remove(conversationId);
    }

    public synchronized boolean isCurrentConversationCached(String conversationId) {
        return unreadCounts.containsKey(conversationId);
    }

    public synchronized int getAllUnreadCount() {
        int total = 0;
        for (Integer count : unreadCounts.values()) {
            total += count;
        }
        return total;
    }

    /** Forgets every conversation (the chat user signed out). */
    public synchronized void clear() {
        unreadCounts.clear();
    }
}
