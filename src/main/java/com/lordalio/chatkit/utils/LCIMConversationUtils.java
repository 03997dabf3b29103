package com.lordalio.chatkit.utils;

import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.AVIMConversation;

import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.LCChatKitUser;
import com.lordalio.chatkit.cache.LCIMProfileCache;

import java.util.List;

public class LCIMConversationUtils {

    /** Kinds of conversation, as stored in the "chat_type" attribute. */
    public enum ConversationType {
        ConversationTypeSingle(0),
        ConversationTypeGroup(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The other member of a two-member conversation, or null for any other conversation.
     */
    public static String getConversationPeerId(AVIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        List<String> members = conversation.getMembers();
        if (members == null || members.size() != 2) {
            return null;
        }
        String self = LCChatKit.getInstance().getCurrentUserId();
        return members.get(0).equals(self) ? members.get(1) : members.get(0);
    }

    /**
     * The conversation's own name; for a talk between two, the other user's cached name when
     * known; else the peer's id.
     */
    public static void getConversationName(AVIMConversation conversation, AVCallback<String> callback) {
        if (conversation == null) {
            callback.internalDone(null, null);
            return;
        }
        String name = conversation.getName();
        String peerId = getConversationPeerId(conversation);
        if (peerId != null) {
            LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(peerId);
            if (user != null && user.getUserName() != null) {
                name = user.getUserName();
            } else if (name == null) {
                name = peerId;
            }
        }
        callback.internalDone(name, null);
    }
}
