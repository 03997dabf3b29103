/*
 * Runs one chat conversation screen: it shows the message history, pages older messages on
 * pull-to-refresh, and sends text, voice, image and emoticon messages. Input reaches it as
 * EventBus events from the bottom bar and the message layer; handlers accept only events whose tag
 * or conversation id matches the current conversation. Every outgoing message goes through
 * sendMessage, which adds it to the adapter, attaches the sender's nickname and sends it through
 * the conversation. Images are first loaded through the image loader and may be recompressed on a
 * background task before sending. setConversation must be called after the view exists, because it
 * enables refresh, tags the input bar and loads the first page of history.
 */
package com.lordalio.chatkit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.AVFile;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.MyAVIAVIMMessageStorage;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileSizeUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.chatkit.adapter.LCIMChatAdapter;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarRecordEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarTextEvent;
import com.lordalio.chatkit.event.LCIMMessageResendEvent;
import com.lordalio.chatkit.utils.LCIMLogUtils;
import com.lordalio.chatkit.utils.LCIMNotificationUtils;
import com.lordalio.chatkit.utils.LCIMPathUtils;
import com.lordalio.chatkit.view.LCIMInputBottomBar;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.toast.ToastUtil;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.emoticon.EmoticonMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Nothing here works until setConversation supplies imConversation; the refresh gesture stays
 * disabled until then.
 */
public class LCIMConversationFragment extends Fragment {
    /**
     * The codes 9 and 8 differ from REQUEST_IMAGE_CAPTURE (1) and REQUEST_IMAGE_PICK (2), so
     * onActivityResult can tell all four image sources apart.
     */
    public static final int REQUEST_CAMERA_WITH_DATA = 9;// 用于获取相机返回的数据
    public static final int REQUEST_CHOOSE_ALBUM_PICTURE = 8;//选择相册图片
    /**
     * IM 消息列表
     */
    protected RecyclerView recyclerView;
    /**
     * IM 消息列表适配器
     */
    protected LCIMChatAdapter itemAdapter;
    /**
     * IM 布局管理器
     */
    protected LinearLayoutManager layoutManager;
    /**
     * IM 下拉刷新
     */
    protected SwipeRefreshLayout refreshLayout;
    /**
     * IM 底部输入栏
     */
    protected LCIMInputBottomBar inputBottomBar;
    /**
     * IM 聊天 无法聊天时展示的提示
     **/
    protected View userCanotChat;

    /**
     * IM 拍照获取图片
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * IM 获取本地图库图片
     */
    private static final int REQUEST_IMAGE_PICK = 2;
    /**
     * IM LeanCloud 对话
     */
    protected AVIMConversation imConversation;
    /**
     * IM 拍照 地址
     */
    protected String localCameraPath;
    /**
     * IM 聊天页 参数配置。
     */
    private static final String CHAT_TEXT_LINK_KEY = "chat_page";
    /**
     * These two labels show the first two configured text links when the user may not chat.
     */
    protected TextView tv_chat_label1;
    protected TextView tv_chat_label2;

    /**
     * Set just before the camera is launched and read back in onActivityResult, so it must outlive
     * the trip to the camera app.
     */
    private String cameraCapturePath;
    /**
     * Incremented on every cache path, so two paths made in the same millisecond still get
     * different names.
     */
    private int nameKey;

    /**
     * When not blank, text sends and resends are refused and this message is shown as a toast
     * instead.
     */
    private String cantChatMsg;

    public LCIMConversationFragment() {
    }

    /**
     * 加载布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lcim_conversation_layout, container, false);

        // 初始化消息界面
        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_chat_rv_chat);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_chat_srl_pullrefresh);

        // Kept off here because onRefresh uses imConversation; setConversation turns it on.
        refreshLayout.setEnabled(false);
        inputBottomBar = (LCIMInputBottomBar) v.findViewById(R.id.fragment_chat_conversation_inputbottombar);
        /**
         * IM 聊天 无法聊天时展示的提示
         */

        userCanotChat = v.findViewById(R.id.ll_chat_label);
        tv_chat_label1 = (TextView) v.findViewById(R.id.tv_chat_label1);
        tv_chat_label2 = (TextView) v.findViewById(R.id.tv_chat_label2);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        itemAdapter = new LCIMChatAdapter();
        // The adapter sizes the list's recycled view pool before it is attached.
        itemAdapter.resetRecycledViewPoolSize(recyclerView);
        recyclerView.setAdapter(itemAdapter);

        // Any touch on the list closes the keyboard and panels; returning false lets the list
        // still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputBottomBar.hideAllKeyBoard();
                return false;
            }
        });

        inputBottomBar.setOnKeyBoardShowListener(new LCIMInputBottomBar.OnKeyBoardShowListener() {

            @Override
            public void onKeyBoardShowListener() {
                // The scroll runs 250 ms after the keyboard appears, so the last message is placed
                // against the list's new, shorter height.
                recyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 250);
            }
        });
        // 注册逻辑事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /**
         * IM 聊天 是否具备可以聊天条件
         */
        if (AccountManager.getInstance().canChat()) {
            userCanotChat.setVisibility(View.GONE);
            inputBottomBar.setVisibility(View.VISIBLE);

        } else {
            userCanotChat.setVisibility(View.VISIBLE);
            try {
                // Both labels need at least two links; with fewer, or on any exception, the labels
                // keep their layout text and the input bar is still hidden.
                final List list = AppConfigManager.getInstance().getTextLinks(CHAT_TEXT_LINK_KEY);
                if (list != null && list.size() > 1) {
                    tv_chat_label1.setText(((TextLink) list.get(0)).getText());
                    tv_chat_label2.setText(((TextLink) list.get(1)).getText());

                    tv_chat_label1.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            RouteLauncher.open(getActivity(), ((TextLink) list.get(0)).getTarget());
                            return false;
                        }
                    });

                    tv_chat_label2.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            RouteLauncher.open(getActivity(), ((TextLink) list.get(1)).getTarget());
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
            }
            inputBottomBar.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view gets no more events.
        EventBus.getDefault().unregister(this);
        // Detaching the adapter frees a voice message's player that is still playing.
        recyclerView.setAdapter(null);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // An empty list means nothing older can be fetched, so the spinner is stopped at
                // once.
                AVIMMessage message = itemAdapter.getFirstMessage();
                if (null == message) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Asks for up to 20 messages older than the first shown one, using its id and
                // timestamp as the anchor.
                imConversation.queryMessages(message.getMessageId(), message.getTimestamp(), 20,
                        new AVIMMessagesQueryCallback() {

                            @Override
                            public void done(List<AVIMMessage> messageList, AVIMException e) {
                                refreshLayout.setRefreshing(false);
                                if (filterException(e)) {
                                    if (null != messageList && messageList.size() > 0) {
                                        // Older messages also pass through the per-user deletion
                                        // filter, so cleared history does not come back on
                                        // refresh.
                                        messageList = filterMessages(messageList);
                                        itemAdapter.addMessageList(messageList);
                                        itemAdapter.notifyDataSetChanged();
                                        // Puts the item at index size-1 at the top; for a page of
                                        // 20 that is position 19.
                                        layoutManager.scrollToPositionWithOffset(messageList.size() - 1, 0);
                                    }
                                }
                            }
                        });
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public LCIMChatAdapter getItemAdapter() {
        return itemAdapter;
    }

    public void scrollToBottom() {
        // The last index is count minus one; for 15 messages this is position 14.
        layoutManager.scrollToPositionWithOffset(itemAdapter.getItemCount() - 1, 0);
    }

    /**
     * 要设置一个新的对话
     *
     * @param conversation
     */
    public void setConversation(final AVIMConversation conversation, String msg) {
        this.imConversation = conversation;
        cantChatMsg = msg;
        refreshLayout.setEnabled(true);
        // The bar's tag becomes the conversation id; the bar event handlers compare event.tag to
        // it, so only this conversation's bar can send here.
        inputBottomBar.setTag(imConversation.getConversationId());
        fetchMessages();
        // The tag is removed in onPause and added again in onResume.
        LCIMNotificationUtils.addTag(conversation.getConversationId());
        // Transient conversations always show sender names; other conversations show them only
        // with more than two members.
        if (conversation.isTransient()) {
            itemAdapter.showUserName(true);
        } else {

            // An empty member list is taken as not yet loaded: info is fetched first, and the name
            // setting is applied even if the fetch fails.
            if (conversation.getMembers().size() == 0) {
                conversation.fetchInfoInBackground(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (null != e) {
                            LCIMLogUtils.logException(e);
                        }
                        itemAdapter.showUserName(conversation.getMembers().size() > 2);
                    }
                });
            } else {
                itemAdapter.showUserName(conversation.getMembers().size() > 2);
            }
        }
    }

    public void sendMessage(AVIMMessage message) {
        sendMessage(message, true);
    }

    /**
     * 发送消息
     *
     * @param message
     * @param notifyDataSetChanged
     */
    public void sendMessage(AVIMMessage message, boolean notifyDataSetChanged) {
        // Refused before anything is added to the list, so a blocked user's message never appears
        // locally.
        if (!AccountManager.getInstance().canChat()) {
            ToastUtil.showToastWithDuration(getActivity(), "", Toast.LENGTH_LONG);
            return;
        }
        // Despite its name, the flag decides whether the message is added; a resend passes false
        // because the failed message is already in the list.
        if (notifyDataSetChanged) {
            itemAdapter.addMessage(message);
        }
        itemAdapter.notifyDataSetChanged();
        scrollToBottom();
        // The nickname is attached only to text, audio and image messages; other types are sent
        // without it.
        if (AccountManager.getInstance().isLoggedIn()) {
            // 添加UserName到消息中
            Map<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("username", AccountManager.getInstance().getAccount().getNickName());
            if (message instanceof AVIMTextMessage) {
                ((AVIMTextMessage) message).setAttrs(attrs);
            } else if (message instanceof AVIMAudioMessage) {
                ((AVIMAudioMessage) message).setAttrs(attrs);
            } else if (message instanceof AVIMImageMessage) {
                ((AVIMImageMessage) message).setAttrs(attrs);
            }
        }
        // Before resending a failed file message, the private name and localPath fields of its
        // AVFile are set by reflection from the local path, falling back to the file map's
        // "local_path" entry. For "/sdcard/chat/42.jpg" the name becomes "42.jpg". Any exception
        // is printed and the send goes ahead.
        if (message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
            if (message instanceof AVIMFileMessage) {
                AVFile avFile = ((AVIMFileMessage) message).getAVFile();
                if (avFile != null) {
                    try {
                        Class c = avFile.getClass();
                        Field nameField = c.getDeclaredField("name");
                        nameField.setAccessible(true);
                        String path = ((AVIMFileMessage) message).getLocalFilePath();
                        if (path == null) {
                            Map<String, Object> file = ((AVIMFileMessage) message).getFile();
                            if (file != null && file.containsKey("local_path")) {
                                path = (String) file.get("local_path");
                            }
                        }
                        String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                        nameField.set(avFile, name);
                        Field pathField = c.getDeclaredField("localPath");
                        pathField.setAccessible(true);
                        pathField.set(avFile, path);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Kept before sending because the send changes the status; the callback uses it to detect
        // a successful resend.
        final AVIMMessage.AVIMMessageStatus oldStatus = message.getMessageStatus();
        if (imConversation != null) {
            imConversation.sendMessage(message, new AVIMConversationCallback() {

                @Override
                public void done(AVIMException e) {
                    // Runs after the send completes, so the adapter is refreshed to show the new
                    // status.
                    itemAdapter.notifyDataSetChanged();
                    if (null != e) {
                        // Code 4315 gets a toast saying the peer has blacklisted the user.
                        if (e.getCode() == 4315) {
                            ToastUtil.showShortToast(getActivity(), "你已被对方加入黑名单，无权进行此操作");
                        } else if (e.getCode() == 100 || e.getCode() == -1) {
                            // For codes 100 or -1 the message is given any missing conversation
                            // id, timestamp and id, then stored locally.
                            buildLocalMessage(message);
                            MyAVIAVIMMessageStorage.getInstance().insertAVIMMessage(message);
                        }
                        LCIMLogUtils.logException(e);
                    } else if (oldStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                        // A successful resend of a failed message removes its local copy.
                        MyAVIAVIMMessageStorage.getInstance().deleteAVIMMessage(message);
                    }
                    // Unread count is cleared whether the send succeeded or not.
                    LCIMConversationItemCache.getInstance().clearUnread(imConversation.getConversationId(), false);
                }
            });
        }
    }

    /**
     * 拦截消息推送
     *
     * @param event
     */
    @Subscribe
    public void onEvent(LCIMIMTypeMessageEvent event) {
        // Messages for other conversations are ignored; a match is appended, marked read and
        // scrolled into view.
        if (null != imConversation && null != event) {
            if (imConversation.getConversationId().equals(event.conversation.getConversationId())) {
                itemAdapter.addMessage(event.message);
                itemAdapter.notifyDataSetChanged();
                LCIMConversationItemCache.getInstance().clearUnread(imConversation.getConversationId(), false);
                scrollToBottom();
            }
        }
    }

    @Subscribe
    public void onEvent(LCIMMessageResendEvent event) {
        // Resend is checked against the can't-chat message first, then only failed messages of
        // this conversation are resent, without adding them again.
        if (StringUtil.isNotBlank(cantChatMsg)) {
            ToastUtil.showShortToast(getActivity(), cantChatMsg);
            return;
        }
        if (null != imConversation && null != event && null != event.message
                && imConversation.getConversationId().equals(event.message.getConversationId())) {
            if (AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == event.message.getMessageStatus()) {
                if (imConversation.getConversationId().equals(event.message.getConversationId())) {
                    sendMessage(event.message, false);
                }
            }
        }
    }

    /**
     * 发送表情
     *
     * @param event
     */
    @SuppressWarnings("ConstantConditions")
    @Subscribe
    public void onEvent(EmoticonMessage event) {

        // Without a network the emoticon is not sent at all.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "当前无网络，请连网后重试");
            return;
        }
        // The raw emoticon resource is written to a file in DCIM/Camera named by the current time
        // with a .jpg suffix, then sent as an image from that path.
        InputStream is = getResources().openRawResource(event.getEmoticon().getResId());

        String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = FileUtil.writeFromInput(dirPath, fileName, is);
        sendImage(file.getAbsolutePath());
    }

    @Subscribe
    public void onEvent(LCIMInputBottomBarEvent event) {

        // A temp image file is created for every bar event, before any check; the camera branch
        // and generateCameraCapturePath read it back through getCurrentImageFile.
        ImageCaptureHelper.createTempImageFile();
        if (null != imConversation && null != event && imConversation.getConversationId().equals(event.tag)) {

            switch (event.eventAction) {
                // Action 0 opens the album picker, allowing up to 6 images; action 1 opens the
                // camera. Each first asks for the matching permission.
                case 0:// 选取相册

                    PermissionUtil.requestPermissionsRx(getActivity(), new MyObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), AlbumFoldersActivity.class);
                                //设置一次选择多少图片
                                intent.putExtra("MaxPickCount", 6);
                                startActivityForResult(intent, REQUEST_CHOOSE_ALBUM_PICTURE);
                            } else {
                                DialogHelper.showPermissionDenied(getActivity(), getString(R.string.request_permission_storage_content));
                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                case 1:// 开启照相功能
                    PermissionUtil.requestPermissionsRx(getActivity(), new MyObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // The target path is stored before the capture starts, so
                                // REQUEST_CAMERA_WITH_DATA can find the photo afterwards.
                                cameraCapturePath = generateCameraCapturePath();
                                ImageCaptureHelper.captureImageFromFragment(LCIMConversationFragment.this,
                                        ImageCaptureHelper.getCurrentImageFile(),
                                        new File(cameraCapturePath),
                                        REQUEST_CAMERA_WITH_DATA);
                            } else {
                                // A denied camera permission shows the same storage-permission
                                // text as the album branch.
                                DialogHelper.showPermissionDenied(getActivity(), getString(R.string.request_permission_storage_content));
                            }
                        }
                    }, Manifest.permission.CAMERA);

                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(LCIMInputBottomBarTextEvent event) {

        if (StringUtil.isNotBlank(cantChatMsg)) {
            ToastUtil.showShortToast(getActivity(), cantChatMsg);
            return;
        }

        if (null != imConversation && null != event && !TextUtils.isEmpty(event.sendContent)
                && imConversation.getConversationId().equals(event.tag)) {
            sendText(event.sendContent);
        }
    }

    @Subscribe
    public void onEvent(LCIMInputBottomBarRecordEvent event) {
        if (null != imConversation && null != event && !TextUtils.isEmpty(event.audioPath)
                && imConversation.getConversationId().equals(event.tag)) {
            sendAudio(event.audioPath);
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; each accepted source ends in sendImage.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:// 发送照相
                    sendImage(localCameraPath);
                    break;
                case REQUEST_IMAGE_PICK:// 发送本地图片
                    String uri = getRealPathFromURI(getActivity(), data.getData());
                    sendImage(uri);
                    break;
                case REQUEST_CHOOSE_ALBUM_PICTURE:
                    if (data != null) {
                        // Each selected path becomes its own image message, sent in the order
                        // returned.
                        ArrayList<String> resultList = data.getStringArrayListExtra("ResultSelectedImages");
                        for (int i = 0; i < resultList.size(); i++) {
                            sendImage(resultList.get(i));
                        }
                    }
                    break;
                case REQUEST_CAMERA_WITH_DATA:
                    sendImage(cameraCapturePath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 过滤获取的消息
     *
     * @param imList
     * @return
     */
    private List<AVIMMessage> filterMessages(List<AVIMMessage> imList) {
        List<AVIMMessage> list = new ArrayList<>();
        try {
            // Reads the per-user clear time from the "chat_deletetime" attribute, keyed by the
            // current user's chat uid. With a clear time of 1000, a message stamped 1000 is
            // dropped and one stamped 1001 is kept. A missing attribute, a zero time or a parse
            // error returns the list unchanged.
            Object attribute = imConversation.getAttribute("chat_deletetime");
            if (null == attribute) {
                return imList;
            }
            long delete = 0L;
            String chatId = String.valueOf(AccountManager.getInstance().getAccount().getChat_uid());

            // The attribute can be a fastjson object, a JSON string or an org.json object; any
            // other type leaves the time at zero.
            if (attribute instanceof JSONObject) {
                Object deleteTime = ((JSONObject) (attribute)).get(chatId);
                delete = null == deleteTime ? 0L : Long.parseLong(String.valueOf(deleteTime));

            } else if (attribute instanceof String) {
                delete = JSONUtil.getLong(new org.json.JSONObject((String) attribute), chatId);

            } else if (attribute instanceof org.json.JSONObject) {
                delete = JSONUtil.getLong((org.json.JSONObject) attribute, chatId);
            }
            if (0L != delete) {
                for (AVIMMessage msg : imList) {
                    if (msg.getTimestamp() > delete) {
                        list.add(msg);
                    }
                }
                return list;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the tag while paused lets the notification utilities treat this conversation as
        // not on screen.
        if (null != imConversation) {
            LCIMNotificationUtils.removeTag(imConversation.getConversationId());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        if (null != imConversation) {
            LCIMNotificationUtils.addTag(imConversation.getConversationId());
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 通过绝对路径去加载一个发送出去 AVIMImageMessage
     *
     * @param path
     */
    private void sendImage(String path) {
        final String targetPath = generateCachePath();
        Log.e("ddd", path);
        ImageLoadUtil.loadImage(path.startsWith("/") ? "file://" + path : path, false, true,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // On success the loader's disk-cache copy is compressed and sent; when no
                        // cached file is found, nothing is sent.
                        File file = ImageLoadUtil.getDiskCache(path.startsWith("/") ? "file://" + path : path);
                        if (file != null) {
                            new CompressTask(file.getAbsolutePath(), targetPath).execute();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        try {
                            // When loading fails, the original path is sent without compression;
                            // an IOException is logged and nothing is sent.
                            AVIMImageMessage imageMessage = new AVIMImageMessage(path);
                            sendMessage(imageMessage);
                        } catch (IOException e) {
                            LCIMLogUtils.logException(e);
                        }
                    }
                });
    }

    /**
     * 压缩图片的异步任务
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the source path and the destination path; doInBackground may swap the destination
         * for the source.
         */
        String path;
        String targetPath;

        public CompressTask(String path, String targetPath) {
            this.path = path;
            this.targetPath = targetPath;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The size reading is taken with unit argument 2; above 100 the bitmap is reduced and
            // written to targetPath, otherwise targetPath is pointed at the source so the file is
            // sent as it is.
            double fileSize = FileSizeUtil.getFileOrFilesSize(path, 2);
            if (fileSize > 100) // 文件较大时压缩
            {
                Bitmap bitmap = BitmapUtil.getThumbnail(path, 1000, 1000, 100);
                // If no bitmap could be made, nothing is written, but onPostExecute still tries to
                // send targetPath.
                if (bitmap != null) {
                    BitmapUtil.saveBitmapToFile(bitmap, targetPath, 80);
                }
            } else {
                targetPath = path;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // onPostExecute runs on the main thread, so sendMessage can update the adapter
                // here.
                AVIMImageMessage imageMessage = new AVIMImageMessage(targetPath);
                sendMessage(imageMessage);
            } catch (IOException e) {
                LCIMLogUtils.logException(e);
            }
        }
    }

    /**
     * 发送文本
     *
     * @param content
     */
    private void sendText(String content) {
        // Whitespace-only text is refused with a toast.
        if (StringUtil.isBlank(content)) {
            ToastUtil.showShortToast(getActivity(), "不可以发送空白内容");
            return;
        }
        AVIMTextMessage textMessage = new AVIMTextMessage();
        textMessage.setText(content);
        sendMessage(textMessage);
    }

    /**
     * 发送声音
     *
     * @param path
     */
    private void sendAudio(String path) {
        try {
            // Making the audio message can throw IOException; it is logged and nothing is sent.
            AVIMAudioMessage audioMessage = new AVIMAudioMessage(path);
            sendMessage(audioMessage);
        } catch (IOException e) {
            LCIMLogUtils.logException(e);
        }
    }

    /**
     * 获取 content Path 转换后的地址
     *
     * @param context
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        // Turns a content URI into a file path by reading the DATA column of the first row; the
        // cursor is closed in finally.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 发送获取图片的 intent
     */
    private void dispatchPickPictureIntent() {
        // The result returns as REQUEST_IMAGE_PICK and is turned into a path by
        // getRealPathFromURI.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, REQUEST_IMAGE_PICK);
    }

    /**
     * 发送拍照 intent
     */
    private void dispatchTakePictureIntent() {
        // localCameraPath is set before launch because onActivityResult sends from it; the intent
        // is started only if some app can handle it.
        localCameraPath = LCIMPathUtils.getPicturePathByCurrentTime(this.getActivity());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(localCameraPath));
        takePictureIntent.putExtra("return-data", false);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * 补全本地消息的会话 ID、时间戳与消息 ID
     *
     * @param message
     * @return
     */
    private AVIMMessage buildLocalMessage(AVIMMessage message) {
        // Fills only missing fields, so a message that already has an id or timestamp keeps it.
        if (StringUtil.isBlank(message.getConversationId())) {
            message.setConversationId(imConversation.getConversationId());
        }
        if (message.getTimestamp() == 0l) {
            message.setTimestamp(System.currentTimeMillis());
        }
        if (StringUtil.isBlank(message.getMessageId())) {
            // A missing id becomes 24 characters drawn from the 62 letters and digits.
            Random r = new Random();
            StringBuffer builder = new StringBuffer();
            String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            for (int i = 0; i < 24; i++) {
                builder.append(str.charAt(r.nextInt(str.length())));
            }
            message.setMessageId(builder.toString());
        }
        return message;
    }

    /**
     * 获取会话的最近记录
     */
    private void fetchMessages() {
        // Loads the latest page of history; on error the toast is shown only while the fragment is
        // attached.
        imConversation.queryMessages(new AVIMMessagesQueryCallback() {

            @Override
            public void done(List<AVIMMessage> imList, AVIMException e) {
                if (null != e) {
                    LCIMLogUtils.logException(e);
                    if (null != getActivity()) {
                        ToastUtil.showShortToast(getActivity(), e.getMessage());
                    }
                    return;
                }
                // The filtered list replaces the adapter's contents, the adapter is set again, and
                // the view scrolls to the newest message.
                imList = filterMessages(imList);
                itemAdapter.setMessageList(imList);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    private String generateCachePath() {
        // The directory is created if needed; the name joins the current millis and nameKey, so
        // millis 12345 with nameKey 3 gives "123453.jpg".
        String parentPath = Environment.getExternalStorageDirectory() + "/lordalio/chat/";
        FileUtil.creatDirs(parentPath);
        nameKey++;
        return parentPath + System.currentTimeMillis() + nameKey + ".jpg";
    }

    /**
     * 生成拍照获取图片的文件路径
     *
     * @return
     */
    private String generateCameraCapturePath() {
        String path;
        // From Android 7.0 the helper's temp file made in onEvent is used; older versions write a
        // timestamped .jpg under DCIM/Camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //安卓7.0以上
            path = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        }
        return path;
    }

    /**
     * 处理异常
     *
     * @param e
     * @return
     */
    private boolean filterException(Exception e) {
        // Returns true only when there is no error; an error is logged and shown as a toast while
        // attached.
        if (null != e) {
            LCIMLogUtils.logException(e);
            if (getActivity() != null) {
                ToastUtil.showShortToast(getActivity(), e.getMessage());
            }
        }
        return null == e;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards hide and show changes to the analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility hints to the analytics helper after the base class handles them.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
