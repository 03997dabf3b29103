package com.lordalio.chatkit;

import android.content.Context;

import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMClientEventHandler;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationEventHandler;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageHandler;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMConnectionChangeEvent;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.chatkit.event.LCIMOfflineMessageCountChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * The chat kit: sets up the LeanCloud SDK, opens and closes the signed-in user's chat client and
 * turns the SDK's callbacks into EventBus events and unread counts.
 */
public final class LCChatKit {

    /** The LeanCloud application (placeholders: the real keys are not part of the project). */
    private static final String APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
    private static final String SERVER_URL = "https://leancloud.reading.example";

    private static final LCChatKit instance = new LCChatKit();

    private String currentUserId;

    private LCChatKit() {
    }

    public static LCChatKit getInstance() {
        return instance;
    }

    /**
     * Initializes the SDK with the app's keys and caches under the app's files folder, and
     * installs the message, connection and conversation handlers. The channel names the app's
     * distribution channel; the realtime SDK has no use for it.
     */
    public static void initLeanCloud(Context context, String channelId) {
        String root = new File(context.getFilesDir(), "leancloud").getAbsolutePath() + File.separator;
        AppConfiguration.configCacheSettings(root + "persistFiles/", root + "data/", root + "file/",
                root + "command/", root + "stats/", root + "PaasKeyValueCache", new InMemorySetting());
        AVOSCloud.initialize(APP_ID, APP_KEY, SERVER_URL);
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                // Messages reaching a client other than the signed-in user's are stale: dropped.
                if (!(message instanceof AVIMTypedMessage) || client == null
                        || !client.getClientId().equals(instance.currentUserId)) {
                    return;
                }
                if (!client.getClientId().equals(message.getFrom())) {
                    LCIMConversationItemCache.getInstance().increaseUnreadCount(conversation.getConversationId());
                }
                LCIMIMTypeMessageEvent event = new LCIMIMTypeMessageEvent();
                event.message = (AVIMTypedMessage) message;
                event.conversation = conversation;
                EventBus.getDefault().post(event);
            }
        });
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionPaused(AVIMClient client) {
                EventBus.getDefault().post(new LCIMConnectionChangeEvent(false));
            }

            @Override
            public void onConnectionResume(AVIMClient client) {
                EventBus.getDefault().post(new LCIMConnectionChangeEvent(true));
            }

            @Override
            public void onClientOffline(AVIMClient client, int code) {
                EventBus.getDefault().post(new LCIMConnectionChangeEvent(false));
            }
        });
        AVIMMessageManager.setConversationEventHandler(new AVIMConversationEventHandler() {
            @Override
            public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy) {
            }

            @Override
            public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy) {
            }

            @Override
            public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
                LCIMConversationItemCache.getInstance().deleteConversation(conversation.getConversationId());
            }

            @Override
            public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
            }

            @Override
            public void onUnreadMessagesCountUpdated(AVIMClient client, AVIMConversation conversation) {
                LCIMConversationItemCache.getInstance().setUnreadCount(conversation.getConversationId(),
                        conversation.getUnreadMessagesCount());
                LCIMOfflineMessageCountChangeEvent event = new LCIMOfflineMessageCountChangeEvent();
                event.conversation = conversation;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Opens the chat client of userId (the user's chat id); on success it becomes the current
     * user.
     */
    public void open(final String userId, final AVIMClientCallback callback) {
        AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    if (!userId.equals(currentUserId)) {
                        LCIMConversationItemCache.getInstance().clear();
                    }
                    currentUserId = userId;
                }
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    /**
     * Closes the current user's chat client (sign-out); with none open the callback gets no
     * client and no error.
     */
    public void close(final AVIMClientCallback callback) {
        final String userId = currentUserId;
        currentUserId = null;
        LCIMConversationItemCache.getInstance().clear();
        if (userId == null) {
            if (callback != null) {
                callback.done(null, null);
            }
            return;
        }
        AVIMClient.getInstance(userId).close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    /** The signed-in user's chat client, or null when no user's client is open. */
    public AVIMClient getClient() {
        return currentUserId == null ? null : AVIMClient.getInstance(currentUserId);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
