/*
 * Lazily created singleton that forwards message and conversation writes to the LeanCloud
 * AVIMMessageStorage of the current ChatKit user. Each call looks up that user's storage again, so
 * a change of user between calls is picked up. Each call returns without doing anything while no
 * user id is set.
 */
package com.avos.avoscloud.im.v2;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageStorage;

import com.lordalio.chatkit.LCChatKit;

import java.util.Arrays;

public class MyAVIAVIMMessageStorage {
    private static MyAVIAVIMMessageStorage instance = null;

    private MyAVIAVIMMessageStorage() {

    }

    private AVIMMessageStorage getAVIMMessageStorage() {
        String ownerId = LCChatKit.getInstance().getCurrentUserId();
        if (ownerId == null) return null;
        return AVIMMessageStorage.getInstance(ownerId);
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating an instance.
     */
    public static MyAVIAVIMMessageStorage getInstance() {
        if (instance == null) {
            synchronized (MyAVIAVIMMessageStorage.class) {
                if (instance == null) {
                    instance = new MyAVIAVIMMessageStorage();
                }
            }
        }
        return instance;
        }

    public void deleteAVIMMessage(AVIMMessage message) {
        AVIMMessageStorage storage = getAVIMMessageStorage();
        // Deletion needs the conversation id as well as the message, so a message without one is
        // skipped.
        if (storage == null || message.getConversationId() == null) {
            return;
        }
        storage.deleteMessages(Arrays.asList(message), message.getConversationId());
    }

    public void insertAVIMMessage(AVIMMessage message) {
        AVIMMessageStorage storage = getAVIMMessageStorage();
        if (storage == null) {
            return;
        }
        // The message goes through three calls in a fixed order: insertMessage with false,
        // insertLocalMessage, then updateMessage keyed by the message's own id.
        storage.insertMessage(message, false);
        storage.insertLocalMessage(message);
        storage.updateMessage(message, message.getMessageId());
    }

    public void updateAVIMConversation(AVIMConversation conversation) {
        AVIMMessageStorage storage = getAVIMMessageStorage();
        if (storage == null) {
            return;
        }
        // The single conversation is wrapped in a list because insertConversations takes a batch.
        storage.insertConversations(Arrays.asList(conversation));
    }
}
