/*
 * Holds a list of chat messages and builds each row in code rather than from a layout. A row is a
 * vertical LinearLayout with a name line, a text bubble, an image and a status line, aligned right
 * for the current chat user's messages and left otherwise. Because RecyclerView reuses rows, bind
 * resets visibility and click listeners for each message. Voice playback goes through one
 * MediaPlayer owned by the adapter, freed when the adapter is detached. Resending is not done
 * here: tapping a failed message posts an EventBus event.
 */
package com.lordalio.chatkit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.LCChatKitUser;
import com.lordalio.chatkit.cache.LCIMProfileCache;
import com.lordalio.chatkit.event.LCIMMessageResendEvent;
import com.lordalio.chatkit.view.ShowChatImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The messages of one conversation, oldest first: the other side's on the left, the user's own
 * on the right, each under its sender's name. Text shows as text, a picture as a picture (tap to
 * enlarge), a voice message as its length (tap to play). A message that failed to send offers a
 * resend.
 */
public class LCIMChatAdapter extends RecyclerView.Adapter<LCIMChatAdapter.MessageHolder> {

    /**
     * These are the view types: RIGHT for the current user's messages, LEFT for every other
     * message, including one with no sender.
     */
    private static final int ITEM_LEFT = 0;
    private static final int ITEM_RIGHT = 1;

    private final List<AVIMMessage> messageList = new ArrayList<AVIMMessage>();

    private boolean isShowUserName;

    private MediaPlayer player;

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show. A null
     * list just empties it. Neither this method nor addMessageList nor addMessage notifies the
     * RecyclerView, so callers must do that themselves.
     */
    public void setMessageList(List<AVIMMessage> messages) {
        messageList.clear();
        if (messages != null) {
            messageList.addAll(messages);
        }
    }

    /** Puts older messages before the loaded ones. */
    public void addMessageList(List<AVIMMessage> messages) {
        // Keeps the oldest-first order only when the batch is itself oldest first and older than
        // everything already loaded. A null list throws NullPointerException.
        messageList.addAll(0, messages);
    }

    public void addMessage(AVIMMessage message) {
        // Appended at the end, as the newest message.
        messageList.add(message);
    }

    public void clearMessageList() {
        messageList.clear();
        notifyDataSetChanged();
    }

    public AVIMMessage getFirstMessage() {
        // Returns null on an empty list instead of throwing.
        return messageList.isEmpty() ? null : messageList.get(0);
    }

    /** Names the other side's messages that carry no name from the profiles (group talks). */
    public void showUserName(boolean isShow) {
        isShowUserName = isShow;
        notifyDataSetChanged();
    }

    public void resetRecycledViewPoolSize(RecyclerView recyclerView) {
        // Raises the recycled-view pool's limit to 25 views for each of the two row types, so more
        // rows are reused instead of built again.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_LEFT, 25);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_RIGHT, 25);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked against the chat kit's current user each time the type is asked for. With nobody
        // signed in, the current id is null and every message goes left.
        String from = messageList.get(position).getFrom();
        return from != null && from.equals(LCChatKit.getInstance().getCurrentUserId()) ? ITEM_RIGHT : ITEM_LEFT;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The side is fixed per holder from the view type, since RecyclerView only reuses a holder
        // for rows of the same type.
        return new MessageHolder(parent.getContext(), viewType == ITEM_RIGHT);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.bind(messageList.get(position));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the voice player so playback stops and its resources are freed once the list no
        // longer shows this adapter.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    class MessageHolder extends RecyclerView.ViewHolder {

        private final boolean isSelf;
        private final TextView nameView;
        private final TextView textView;
        private final ImageView imageView;
        private final TextView statusView;

        MessageHolder(Context context, boolean isSelf) {
            super(new LinearLayout(context));
            this.isSelf = isSelf;
            // This is 8 dp converted to pixels and truncated; e.g. a density of 2.75 gives 22.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(isSelf ? Gravity.RIGHT : Gravity.LEFT);
            root.setPadding(pad, pad, pad, pad);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            nameView.setTextColor(Color.GRAY);
            nameView.setGravity(isSelf ? Gravity.RIGHT : Gravity.LEFT);
            root.addView(nameView);
            textView = new TextView(context);
            textView.setPadding(pad, pad, pad, pad);
            textView.setBackgroundColor(isSelf ? 0xffd2ecff : 0xffffffff);
            root.addView(textView);
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // Images are capped at half the screen width, and adjustViewBounds lets the height
            // shrink in proportion.
            imageView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
            root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            statusView = new TextView(context);
            statusView.setTextColor(Color.RED);
            root.addView(statusView);
        }

        void bind(final AVIMMessage message) {
            // the name the sender put on the message (LCIMConversationFragment.sendMessage)
            String name = senderName(message);
            // When the message carries no name, group chats fall back to the cached profile's name
            // and then to the raw sender id. The user's own rows, and chats with names turned off,
            // then show no name.
            if (name == null && isShowUserName && !isSelf) {
                LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(message.getFrom());
                name = user != null ? user.getUserName() : message.getFrom();
            }
            nameView.setText(name);
            // A null or empty name hides the line rather than leaving a blank gap.
            nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            // Cleared first because a reused holder may still carry the listener of the message it
            // showed before.
            textView.setOnClickListener(null);
            imageView.setOnClickListener(null);
            if (message instanceof AVIMImageMessage) {
                final AVIMImageMessage imageMessage = (AVIMImageMessage) message;
                final String localPath = imageMessage.getLocalFilePath();
                final String url = imageMessage.getFileUrl();
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        !TextUtils.isEmpty(localPath) ? "file://" + localPath : url, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowChatImageDialog(v.getContext()).show(localPath, url);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (message instanceof AVIMTextMessage) {
                    textView.setText(((AVIMTextMessage) message).getText());
                } else if (message instanceof AVIMAudioMessage) {
                    final AVIMAudioMessage audioMessage = (AVIMAudioMessage) message;
                    // The length is rounded to whole seconds; e.g. 3.6 s shows as 4.
                    textView.setText("[语音] " + Math.round(audioMessage.getDuration()) + "\"");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = audioMessage.getLocalFilePath();
                            // Uses the same local-first choice as pictures; playAudio first
                            // releases any voice already playing.
                            playAudio(!TextUtils.isEmpty(path) ? path : audioMessage.getFileUrl());
                        }
                    });
                } else {
                    // Any other message kind shows a fixed placeholder text.
                    textView.setText("[暂不支持此消息类型]");
                }
            }
            // Only failed messages get a visible, tappable status. The else branch hides it and
            // drops the listener a reused row may keep from a failed message.
            if (message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("发送失败，点击重发");
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LCIMMessageResendEvent event = new LCIMMessageResendEvent();
                        event.message = message;
                        // The adapter only reports the request; sending again is up to whoever
                        // subscribes to the event.
                        EventBus.getDefault().post(event);
                    }
                });
            } else {
                statusView.setVisibility(View.GONE);
                statusView.setOnClickListener(null);
            }
        }
    }

    /**
     * Reads the username attribute from text and file messages, which include picture and voice
     * messages. Other kinds, and messages without attributes or without that key, give null. Any
     * non-null value becomes text through String.valueOf.
     */
    private static String senderName(AVIMMessage message) {
        Map<String, Object> attrs = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getAttrs()
                : message instanceof AVIMFileMessage ? ((AVIMFileMessage) message).getAttrs() : null;
        Object name = attrs == null ? null : attrs.get("username");
        return name == null ? null : String.valueOf(name);
    }

    private void playAudio(String source) {
        // The previous player is released before a new one is made, so only one voice message
        // plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation is done, since starting
                    // an unprepared player fails.
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared only if it still refers to this player, so a player
                    // that finishes cannot drop a newer one that playAudio has made since.
                    if (player == mp) {
                        player = null;
                    }
                }
            });
            // Preparing asynchronously keeps the loading of a remote url off the calling thread.
            player.prepareAsync();
        } catch (IOException e) {
            // If setDataSource cannot open the source, the player is unusable, so it is released
            // and the field cleared.
            Log.e("LCIMChatAdapter", "cannot play audio", e);
            player.release();
            player = null;
        }
    }
}
