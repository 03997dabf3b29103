package com.lordalio.chatkit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import cn.leancloud.AVException;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.im.AVIMOptions;
import cn.leancloud.im.DirectlyOperationTube;
import cn.leancloud.im.FileMetaAccessor;
import cn.leancloud.im.InternalConfiguration;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMClientEventHandler;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationEventHandler;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageHandler;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.Conversation;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.session.AVConnectionManager;

import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMConnectionChangeEvent;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.chatkit.event.LCIMOfflineMessageCountChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat kit: sets up the LeanCloud SDK, opens and closes the signed-in user's chat client and
 * turns the SDK's callbacks into EventBus events and unread counts.
 */
public final class LCChatKit {

    /** The LeanCloud application (placeholders: the real keys are not part of the project). */
    private static final String APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
    private static final String SERVER_URL = "https://leancloud.reading.example";
    /**
     * Setting (a system property, unset in a real install) naming another chat service for SERVER_URL,
     * such as the stand-in in stubs/chat.
     */
    private static final String SERVER_SETTING = "lordalio.chat.server";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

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
     * <p>
     * The SDK here is LeanCloud's plain-Java core, without its Android part (which on a phone starts
     * the connection, hands the SDK's answers and events to the main thread and reads the size of an
     * image or the length of a recording): the kit does those itself. With no local message store in
     * the core, a conversation's history is read from the service.
     */
    public static void initLeanCloud(Context context, String channelId) {
        String root = new File(context.getFilesDir(), "leancloud").getAbsolutePath() + File.separator;
        AppConfiguration.configCacheSettings(root + "persistFiles/", root + "data/", root + "file/",
                root + "command/", root + "stats/", root + "PaasKeyValueCache", new InMemorySetting());
        InternalConfiguration.setOperationTube(new MainThreadTube());
        InternalConfiguration.setFileMetaAccessor(new MediaFileMeta());
        AVIMOptions.getGlobalOptions().setMessageQueryCacheEnabled(false);
        AVOSCloud.initialize(APP_ID, APP_KEY, System.getProperty(SERVER_SETTING, SERVER_URL));
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(final AVIMMessage message, final AVIMConversation conversation, final AVIMClient client) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
            }
        });
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionPaused(AVIMClient client) {
                postOnMain(new LCIMConnectionChangeEvent(false));
            }

            @Override
            public void onConnectionResume(AVIMClient client) {
                postOnMain(new LCIMConnectionChangeEvent(true));
            }

            @Override
            public void onClientOffline(AVIMClient client, int code) {
                postOnMain(new LCIMConnectionChangeEvent(false));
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
            public void onUnreadMessagesCountUpdated(final AVIMClient client, final AVIMConversation conversation) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // as with messages: only the signed-in user's counts
                        if (client == null || !client.getClientId().equals(instance.currentUserId)) {
                            return;
                        }
                        LCIMConversationItemCache.getInstance().setUnreadCount(conversation.getConversationId(),
                                conversation.getUnreadMessagesCount());
                        LCIMOfflineMessageCountChangeEvent event = new LCIMOfflineMessageCountChangeEvent();
                        event.conversation = conversation;
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    private static void postOnMain(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * The SDK's requests, answered on the main thread as the app's callbacks expect; a client opens
     * once the connection to the service stands.
     */
    static class MainThreadTube extends DirectlyOperationTube {

        MainThreadTube() {
            super(true);
        }

        @Override
        public boolean openClient(final String clientId, final String tag, final String userSessionToken,
                                  final boolean reConnect, final AVIMClientCallback callback) {
            AVConnectionManager.getInstance().startConnection(new AVCallback<Object>() {
                @Override
                protected void internalDone0(Object result, final AVException e) {
                    if (e == null) {
                        MainThreadTube.super.openClient(clientId, tag, userSessionToken, reConnect, callback);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.internalDone(null, e);
                            }
                        });
                    }
                }
            });
            return true;
        }

        @Override
        public void onOperationCompleted(final String clientId, final String conversationId, final int requestId,
                                         final Conversation.AVIMOperation operation, final Throwable throwable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadTube.super.onOperationCompleted(clientId, conversationId, requestId, operation, throwable);
                }
            });
        }

        @Override
        public void onOperationCompletedEx(final String clientId, final String conversationId, final int requestId,
                                           final Conversation.AVIMOperation operation, final HashMap<String, Object> resultData) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadTube.super.onOperationCompletedEx(clientId, conversationId, requestId, operation, resultData);
                }
            });
        }
    }

    /** What the SDK records of a picture or a recording it sends: its size, or its length in seconds. */
    static class MediaFileMeta implements FileMetaAccessor {

        @Override
        public Map<String, Object> getImageMeta(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // unreadable: sent without its size
            }
            Map<String, Object> meta = new HashMap<String, Object>();
            meta.put("width", options.outWidth);
            meta.put("height", options.outHeight);
            if (options.outMimeType != null) {
                meta.put("format", options.outMimeType.substring(options.outMimeType.indexOf('/') + 1));
            }
            return meta;
        }

        @Override
        public Map<String, Object> mediaInfo(File file) {
            Map<String, Object> meta = new HashMap<String, Object>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (millis != null) {
                    meta.put("duration", Long.parseLong(millis) / 1000.0);
                }
            } catch (Exception e) {
                // not a recording the platform can read: sent without its length
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already unusable: nothing more to free
                }
            }
            return meta;
        }

        @Override
        public String getMimeType(String url) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        }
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
