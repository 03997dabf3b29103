/*
 * Runs a one-to-one chat screen. It makes sure the IM client is open, finds or creates the
 * conversation for the peer named in the launching intent, and hands that conversation to the
 * embedded conversation fragment. Callers enter through actionStart, which checks network, login
 * and self-chat, then runs CheckChatTask to read the peer's chat permission and block state before
 * starting the activity with those extras. onCreate and onNewIntent both go through initByIntent
 * into getConversation, which ends in updateConversation either directly or after
 * CheckChatAfterActivityCreateTask. The top-right popup menu works on the shared fields
 * friend_chatId, conversationId, black_status and imConversation.
 */
package com.lordalio.chatkit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.leancloud.AVException;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationsQuery;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.MyAVIAVIMMessageStorage;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.adapter.LCIMChatAdapter;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.utils.LCIMConstants;
import com.lordalio.chatkit.utils.LCIMConversationUtils;
import com.lordalio.chatkit.utils.LCIMLogUtils;
import com.lordalio.complaint.ComplaintReasonTask;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.net.request.AccountService;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.chat.Custom.CustomUserProvider;
import com.lordalio.module.chat.task.AddblackTask;
import com.lordalio.module.chat.task.ForbidChatTask;
import com.lordalio.module.chat.task.UnblackTask;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LCIMConversationActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_IS_CHECKED = "extra_is_checked"; // 是(true)否(false)已经做过拉黑关注校验
    public static final String EXTRA_BLACK_STATE = "black_state"; // 拉黑状态
    /**
     * Extra keys for the peer's display name and avatar; CheckChatTask.onPostExecute fills them
     * from the values passed to actionStart.
     */
    public static final String EXTRA_NAME_INTENT = "user_name";
    public static final String EXTRA_AVATOR_INTENT = "user_avator";
    public static final String EXTRA_CAN_CHAT = "extra_can_chat"; // 不能聊天时的提示信息

    /**
     * Popup for the top-right menu, built lazily on the first tap of the more icon and then
     * reused; tvBlack points at its block/unblock item.
     */
    private PopupWindow writeAssistantPopMenu;
    /**
     * Complaint picker shown from the menu; onNewIntent sets it back to null so the next tap
     * rebuilds it for the new peer.
     */
    private ComplaintReasonPicker complaintPopWin;
    private ImageButton btn_back;
    private TextView tv_chater_name, tvBlack;
    private ImageView tv_chat_more_list;

    protected LCIMConversationFragment conversationFragment;
    /**
     * Id of the current conversation. It is read from the extras, then overwritten in
     * updateConversation, and used as the cache key when blocking, forbidding chat or clearing
     * history.
     */
    private String conversationId;
    private String my_chatId;
    /**
     * Peer's chat id. It stays null when the screen opens by conversation id, and
     * getConversation's callback uses that null to choose the check-task path; updateConversation
     * then fills it from the member list.
     */
    private String friend_chatId, friend_nickname, friend_avator;
    /**
     * Block state. 1 means blocked, and the menu then offers unblock; any other value counts as
     * not blocked. -1 means unknown until a check task or a block action sets it.
     */
    private int black_status = -1;
	/**
	 * Message passed to the fragment with the conversation. It starts from EXTRA_CAN_CHAT and may
	 * be replaced after CheckChatAfterActivityCreateTask.
	 */
	private String cantChatMsg;
    /**
     * Conversation currently shown. deleteMessages uses it, and CheckChatAfterActivityCreateTask
     * reads it back when done.
     */
    private AVIMConversation imConversation;

    /**
     * Reads the intent's extras into fields and starts resolving the conversation. onCreate and
     * onNewIntent both call it, so it must cope with fields left from an earlier intent.
     */
    private void initByIntent(Intent intent) {
        // Only tries to open the IM client when none exists yet; toasts are requested so the user
        // sees why opening failed.
        if (null == LCChatKit.getInstance().getClient()) {
            initOpen(this, true);
        }

        // Checked again after the open attempt. If there is still no client, the screen toasts and
        // closes instead of running a query that would have no client.
        if (null == LCChatKit.getInstance().getClient()) {
            showToast("聊天尚未连接, 请退出重试");
            finish();
            return ;
        }
        Bundle bundle = intent.getExtras();
        friend_nickname = intent.getStringExtra(EXTRA_NAME_INTENT);
        friend_avator = intent.getStringExtra(EXTRA_AVATOR_INTENT);
        black_status = intent.getIntExtra(EXTRA_BLACK_STATE, -1); // 默认-1, 通过会话请求验证
        cantChatMsg = intent.getStringExtra(EXTRA_CAN_CHAT);
        // 给私信标题默认显示名称
        if (null != friend_nickname) {
            tv_chater_name.setText(friend_nickname);
        }
        // Passes the whole bundle so getConversation can choose between the conversation-id and
        // peer-id extras.
        getConversation(bundle);
    }

    /**
     * 初始化IM连接
     */
    public static void initOpen(final Context context, final boolean isShowToast) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (isShowToast) {
                ToastUtil.showShortToast(context, "初始化聊天失败，请连网后重试");
            }
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (isShowToast) {
                ToastUtil.showShortToast(context, "初始化聊天失败，请登录后重试");
            }
            return;
        }
        // With no chat uid cached on the account, the profile is fetched first on a new thread to
        // get one, and the client is opened with the fetched uid.
        if (StringUtil.isBlank(AccountManager.getInstance().getAccount().getChat_uid())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TagUser account = AccountService.getInstance().fetchProfile();
                        LCChatKit.getInstance().open(String.valueOf(account.getChat_uid()), new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient avimClient, AVIMException e) {
                                if (e != null) {
                                    e.printStackTrace();
                                    if (isShowToast) {
                                        ToastUtil.showShortToast(context, "开启聊天失败");
                                    }
                                }
                            }
                        });
                    } catch (ErrorMsgException e) {
                        // This catch runs on the worker thread, so the toast is posted to the main
                        // looper. The open callbacks above call the toast directly.
                        e.printStackTrace();
                        if (isShowToast) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(context, "开启聊天失败");
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            // The cached account already has a chat uid, so the client is opened straight away
            // with no profile fetch.
            LCChatKit.getInstance().open(String.valueOf(AccountManager.getInstance().getAccount().getChat_uid()), new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e != null) {
                        e.printStackTrace();
                        if (isShowToast) {
                            ToastUtil.showShortToast(context, "开启聊天失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * The fragment comes from the layout by id, so cs_conversation_layout_im must contain
     * fragment_chat. updateConversation and deleteMessages both depend on this reference.
     */
    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        tv_chater_name = findViewById(R.id.tv_chater_name);
        tv_chat_more_list = findViewById(R.id.tv_chat_more_list);
        conversationFragment=(LCIMConversationFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
    }

    private void setActionListener() {
        btn_back.setOnClickListener(this);
        tv_chat_more_list.setOnClickListener(this);
    }

    /**
     * The views are bound before initByIntent, because initByIntent writes the title into
     * tv_chater_name.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_conversation_layout_im);
        initView();
        setActionListener();
        initByIntent(getIntent());
        
		// Complaint reasons are held in a static array shared across screens. They are fetched
		// only when that array is missing or empty, so the picker has choices to show.
		if (ComplaintReasonPicker.reasonsEight == null || ComplaintReasonPicker.reasonsEight.length == 0) {
			new ComplaintReasonTask(this, ComplaintJAO.ReasonType.user).execute();
		}
    }

    /**
     * Reuses this instance for a new chat. The complaint picker is dropped because it stores the
     * peer id from its first build.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        complaintPopWin = null;
        initByIntent(intent);
    }

    /**
     * The toolbar home item acts like back. Every return path reports the menu tap to the
     * analytics helper first.
     */
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * One listener serves the header buttons and the popup items. Branches that return early call
     * trackViewOnClick themselves, because the call at the end would be skipped.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.tv_chat_more_list) {
            showAssistantMenu(); // 展示右上角menu
        } else if (viewId == R.id.chatPopupMenuAddBlack) {
            // The menu is dismissed first, so the window dim is cleared before any toast or dialog
            // appears.
            writeAssistantPopMenu.dismiss();
            if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
                ToastUtil.showShortToast(this, "您需要连网才能进行此项操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                CommonDialogs.showLoginDialog(this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            // The dialog text follows black_status: 1 asks to confirm unblocking, and anything
            // else warns what blocking will do.
            if (black_status == 1) {
                builder.setMessage("确认解除黑名单吗？");
            } else {
                builder.setMessage("你们将自动解除关注关系，Ta不能再关注你、不能给你发评论留言回帖、不能对你发起聊天。");
            }

            // 弹窗确定事件
            DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Blocking chain: AddblackTask, then on success set black_status to 1, drop
                    // the cached conversation, run ForbidChatTask with a null last argument, and
                    // close the screen once that succeeds.
                    if (black_status != 1) {
                        AddblackTask task = new AddblackTask(LCIMConversationActivity.this, String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)));
                        task.setmOnAddBlackSuccessListener(new AddblackTask.OnAddBlackSuccessListener() {
                            @Override
                            public void onBlackSuccessListener() {
                                // 拉黑成功后更新本地用户拉黑状态
                                black_status = 1;
                                // 执行拉黑会话清除操作
                                LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
                                ForbidChatTask task = new ForbidChatTask(LCIMConversationActivity.this, String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)), conversationId, null);
                                task.setmOnForbidSuccessListener(new ForbidChatTask.OnForbidSuccessListener() {
                                    @Override
                                    public void onForbidSuccess() {
                                        finish();
                                    }
                                });
                                task.execute();
                            }
                        });
                        task.execute();
                    } else {
                        if (StringUtil.isNotBlank(friend_chatId)) {
                            // Unblocking runs only when the peer id is known. On success,
                            // black_status becomes 0 and ForbidChatTask runs again with "1" as its
                            // last argument, but only while an IM client exists.
                            UnblackTask task = new UnblackTask(LCIMConversationActivity.this, CustomUserProvider.convertChatId2Id(friend_chatId));
                            task.setOnUnBlackSuccessListener(new UnblackTask.OnBlackSuccessListener() {
                                @Override
                                public void onUnBlackSuccessListener() {
                                    // 解除拉黑后更新本地用户拉黑状态
                                    black_status = 0;
                                    AVIMClient client = LCChatKit.getInstance().getClient();
                                    if (client != null) {
                                        new ForbidChatTask(LCIMConversationActivity.this, String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)), conversationId, "1").execute();
                                    }
                                }
                            });
                            task.execute();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            };
            builder.setPositiveButton(null, onOkClickListener);
            builder.create().show();
        } else if (viewId == R.id.chatPopupMenuComplaint) {
        	// The picker is built with the peer's id cast to int and shown anchored to the root
        	// view.
        	writeAssistantPopMenu.dismiss();
    		if (complaintPopWin == null) {
        		// Built once per intent and reused, with the peer id taken at the first tap.
        		complaintPopWin = new ComplaintReasonPicker(this, ComplaintJAO.ReasonType.user, ComplaintReasonPicker.reasonsEight, (int) CustomUserProvider.convertChatId2Id(friend_chatId));
    		}
    		complaintPopWin.show(rootView);
        } else if (viewId == R.id.chatPopupMenuDeleteAll) {
            // Clearing history uses the same network and login gates as blocking before
            // deleteMessages runs.
            writeAssistantPopMenu.dismiss();
            if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
                ToastUtil.showShortToast(this, "您需要连网才能进行此项操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                CommonDialogs.showLoginDialog(this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            deleteMessages();
        } else if (viewId == R.id.chatPopupMenuWatchUserInfo) {
            writeAssistantPopMenu.dismiss();
            // The profile is opened only once the peer id is known, for example after
            // updateConversation has filled it from the members.
            if (friend_chatId != null)
                FriendHomeActivity.actionStart(this, String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 展示右上角菜单栏
     */
    private void showAssistantMenu() {
        // The popup is 40% of the screen width, for example 432 px on a 1080 px wide screen.
        final int POPWIDTH = (int) (DisplayUtil.getScreenSize(this)[0] * 0.4f);
        if (writeAssistantPopMenu == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.cs_pop_chat, rootView, false);
            contentView.findViewById(R.id.chatPopupMenuWatchUserInfo).setOnClickListener(this);
            contentView.findViewById(R.id.chatPopupMenuComplaint).setOnClickListener(this);
            contentView.findViewById(R.id.chatPopupMenuDeleteAll).setOnClickListener(this);
            tvBlack = contentView.findViewById(R.id.chatPopupMenuAddBlack);
            tvBlack.setOnClickListener(this);
            writeAssistantPopMenu = new PopupWindow(contentView, POPWIDTH, ViewGroup.LayoutParams.WRAP_CONTENT); // 非匹配屏幕宽，高不定
            writeAssistantPopMenu.setBackgroundDrawable(new ColorDrawable(0)); // popupwindow界面背景透明
            writeAssistantPopMenu.setOutsideTouchable(true); // 点击窗口外面时窗口消失
            writeAssistantPopMenu.setFocusable(true); // 获取焦点

            // Restores full window opacity on every dismissal, including outside touches, to undo
            // the dimming applied when the menu is shown.
            writeAssistantPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        // 更新菜单栏拉黑状态
        if (black_status == 1) {
            tvBlack.setText("解除黑名单");
        } else {
            tvBlack.setText("加入黑名单");
        }
        
        // A tap on the icon while the menu is open closes it instead of opening a second copy.
        if (writeAssistantPopMenu.isShowing()) {
            writeAssistantPopMenu.dismiss();
        } else { // 结束位置计算
            // The x offset puts the popup's right edge under the icon's right edge. For example, a
            // 432 px popup and a 96 px icon give an offset of -336.
            writeAssistantPopMenu.showAsDropDown(tv_chat_more_list,
                    -POPWIDTH + tv_chat_more_list.getWidth() - DisplayUtil.dip2px(this, 0), 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The rest of the window is dimmed to half opacity while the menu is open; the dismiss
            // listener undoes this.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }

    }

    private void showToast(String content) {
        ToastUtil.showShortToast(LCIMConversationActivity.this, content);
    }

    /**
     * Creates a conversation whose member list names only the peer. On success it goes through the
     * same updateConversation path as a found one; on failure it toasts the exception message.
     * With no client it does nothing.
     */
    protected void createConversation(String chater_id) {
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (null != client) {
            client.createConversation(Arrays.asList(chater_id), "", null, false, true, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation avimConversation, AVIMException e) {
                    if (e != null) {
                        showToast(e.getMessage());
                    } else {
                        updateConversation(avimConversation);
                    }
                }
            });
        }
    }

    /**
     * 通过AVIMConversation Id 获取AVIMConversation，若未找到Conversation，则创建该 Conversation
     * @param extras
     */
    public void getConversation(Bundle extras) {
        // The conversation-id extra wins over the peer-id extra. With a peer id, both chat ids are
        // recorded and conversationId is cleared so the query searches by members.
        if (null != extras) {
            if(extras.containsKey(LCIMConstants.CONVERSATION_ID)){
                conversationId = extras.getString(LCIMConstants.CONVERSATION_ID);
            } else if (extras.containsKey(LCIMConstants.PEER_ID)) {
                my_chatId = String.valueOf(AccountManager.getInstance().getAccount().getChat_uid());
                friend_chatId = extras.getString(LCIMConstants.PEER_ID);
                conversationId = null;
            } else {
                showToast("建立聊天连接异常，请退出重试");
                onBackPressed();
                return ;
            }
        } else {
            onBackPressed();
        }
        // The query takes the cached answer when there is one and asks the server otherwise. Only
        // the first match is used, so the limit is 1.
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (null != client) {
            AVIMConversationsQuery query = client.getConversationsQuery();
            query.setQueryPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
            query.setLimit(1);
            if (StringUtil.isNotBlank(conversationId)) {
                query.whereEqualTo("objectId", conversationId);
            } else if (StringUtil.isNotBlank(friend_chatId)) {
                query.withMembers(Arrays.asList(my_chatId, friend_chatId));
            } else {
                ToastUtil.showShortToast(this, "建立聊天连接异常，请退出重试");
            }
            query.findInBackground(new AVIMConversationQueryCallback() {
                @Override
                public void done(List<AVIMConversation> list, AVIMException e) {
                    if (null == e) {
                        if (null != list && list.size() > 0) {
                            AVIMConversation conversation = list.get(0);
                            // A null friend_chatId means the screen was opened by conversation id.
                            // The peer is then read from the conversation, and the chat check runs
                            // before the fragment gets the conversation.
                            if(null==friend_chatId){
                                imConversation = conversation;
                                String conversationPeerId = LCIMConversationUtils.getConversationPeerId(conversation);
                                new CheckChatAfterActivityCreateTask(LCIMConversationActivity.this, conversationPeerId).execute();
                            } else {
                                updateConversation(conversation);
                            }
                        } else {
                            // When nothing matches a peer id, a new conversation is created. When
                            // nothing matches a conversation id, its stale list entry is removed
                            // and the screen closes.
                            if (StringUtil.isNotBlank(friend_chatId)) {
                                createConversation(friend_chatId);
                            } else {
                                ToastUtil.showShortToast(LCIMConversationActivity.this, "建立聊天连接异常，请退出重试");
                                LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
                                finish();
                            }
                        }
                    } else {
                        // Any query error closes the screen without a message.
                        finish();
                    }
                }
            });
        } else {
            ToastUtil.showShortToast(this, "聊天连接异常，请退登后重启app");
        }
    }

    /**
     * Makes the given conversation current. It fills the peer id if missing, hands the
     * conversation and cantChatMsg to the fragment, clears its unread badge, and replaces the
     * title with the conversation name. A null conversation is ignored.
     */
    public void updateConversation(AVIMConversation conversation) {
        if (null != conversation) {
            imConversation = conversation;
            List<String> members = conversation.getMembers();
            // 单聊且尚无对方id时，从成员中取出对方的id
            if(members.size()==2 && friend_chatId == null) {
                String myChatId = AccountManager.getInstance().getAccount().getChat_uid();
                // Takes the first member that differs from this account's chat uid. For example,
                // members [A, B] with own uid A gives B as the peer.
                Iterator<String> iterator = members.iterator();
                while (iterator.hasNext()) {
                    String member = iterator.next();
                    if (!member.equals(myChatId)) {
                        friend_chatId = member;
                        break;
                    }
                }
            }
            // Overwritten from the conversation itself, so a conversation found by member pair or
            // newly created also gets its id stored.
            conversationId = conversation.getConversationId();
            conversationFragment.setConversation(conversation, cantChatMsg);
            if (LCIMConversationItemCache.getInstance().isCurrentConversationCached(conversation.getConversationId())) {
                LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId(), true); // 需要清除消息列表红点（卡片）
            }

            // The name arrives asynchronously. On error the title keeps the nickname from the
            // intent, and the error is only logged.
            LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
                @Override
                protected void internalDone0(String s, AVException e) {
                    if (null != e) {
                        LCIMLogUtils.logException(e);
                    } else {
                        tv_chater_name.setText(s);
                    }
                }
            });
        }
    }
    
    /**
     * 检测聊天可用性，完成后打开聊天页面
     */
	static class CheckChatTask extends ActivityAsyncTask<Long, Integer, Boolean> {
    	
        private String friend_chatId;
    	private String friend_nickname;
    	private String friend_avator;
    	private int black_status;
    	private String conversationId;
    	
        /**
         * Kept separately because onPostExecute needs it to build and start the intent.
         */
        private Context context;

		public CheckChatTask(Context context, String friend_chatId,
				String friend_nickname, String friend_avator,
				int black_status, String conversationId) {
			super(context);
			this.context = context;
			this.friend_chatId = friend_chatId;
			this.friend_nickname = friend_nickname;
			this.friend_avator = friend_avator;
			this.black_status = black_status;
			this.conversationId = conversationId;
		}
        
        private String errorMsg;
		@Override
		protected Boolean doInBackground(Long... params) {
			try {
				// When the check returns true, the peer's basic profile is fetched so the block
				// state in the intent comes from the server rather than the caller.
				boolean checkRes = UserRelationRequest.getInstance().disableChat(CustomUserProvider.convertChatId2Id(friend_chatId));
				if (checkRes) {
					TagUser account = UserRelationRequest.getInstance().getBasicUser(String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)));
					black_status = account.getBlack_status();
				}
				return checkRes;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
        
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The chat is launched whatever the check returned. The extras carry the peer id and
			// conversation id only when they are not blank, plus the checked flag, block state,
			// name and avatar.
			Intent intent = new Intent(context, LCIMConversationActivity.class);
			if (StringUtil.isNotBlank(friend_chatId)) {
				intent.putExtra(LCIMConstants.PEER_ID, friend_chatId);
			}
			if (StringUtil.isNotBlank(conversationId)) {
				intent.putExtra(LCIMConstants.CONVERSATION_ID, conversationId);
			}
			intent.putExtra(EXTRA_IS_CHECKED, true);
			intent.putExtra(EXTRA_BLACK_STATE, black_status);
			intent.putExtra(EXTRA_NAME_INTENT, friend_nickname);
			intent.putExtra(EXTRA_AVATOR_INTENT, friend_avator);
			if (StringUtil.isNotBlank(errorMsg)) {
				intent.putExtra(EXTRA_CAN_CHAT, errorMsg);
			}
			context.startActivity(intent);
		}
	}
	
	/**
	 * 会话创建后会话的可用性校验
	 */
    class CheckChatAfterActivityCreateTask extends ActivityAsyncTask<String, Integer, Boolean>{

    	/**
    	 * Shadows the activity field of the same name. The activity's friend_chatId stays null
    	 * here and is filled later from the conversation members.
    	 */
    	private String friend_chatId;
    	
		public CheckChatAfterActivityCreateTask(Context context, String friend_chatId) {
			super(context);
			this.friend_chatId = friend_chatId;
		}

		private String errorMsg;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				boolean checkRes = UserRelationRequest.getInstance().disableChat(CustomUserProvider.convertChatId2Id(friend_chatId));
				if (checkRes) {
					TagUser account = UserRelationRequest.getInstance().getBasicUser(String.valueOf(CustomUserProvider.convertChatId2Id(friend_chatId)));
					// This writes the activity's black_status from the background thread, so the
					// menu label reflects the server state once the task completes.
					black_status = account.getBlack_status();
				}
				return checkRes;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On a null or false result, cantChatMsg takes errorMsg. A false result without an
			// exception leaves errorMsg null, which also clears any message from the intent.
			if (result == null || !result) {
				cantChatMsg = errorMsg;
			}
			// imConversation was stored by getConversation's callback before this task started, so
			// it is the conversation found by the query.
			updateConversation(imConversation);
		}
    	
    }

    /**
     * 清除所有会话中的消息记录
     */
    private void deleteMessages() {
        LCIMChatAdapter adapter = conversationFragment.getItemAdapter();
        if (null != adapter) {
            adapter.clearMessageList(); // 清除本地消息记录
        }
        // 更新会话
        if (null != imConversation) {
            final AVIMMessage lastMessage = imConversation.getLastMessage();
            if (null != lastMessage) {
                Map<String, Object> map = new HashMap<>();
                map.put("chat_type", LCIMConversationUtils.ConversationType.ConversationTypeSingle.getValue());
                map.put("chat_deletetime", generateJSONObject(lastMessage));
                imConversation.setAttributes(map);
                // After the update attempt, whether it succeeded or not, the cached list entry is
                // removed and local storage is synced with the conversation; a failure also shows
                // a toast.
                imConversation.updateInfoInBackground(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
                        MyAVIAVIMMessageStorage.getInstance().updateAVIMConversation(imConversation);
                        if (e != null){
                            e.printStackTrace();
                            showToast("清除聊天记录失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a one-entry object that maps this account's chat uid to the message timestamp. It
     * returns an empty object for a null message or a logged-out account.
     */
    private JSONObject generateJSONObject(AVIMMessage message) {
        JSONObject o = new JSONObject();
        if (null != message) {
            if (AccountManager.getInstance().isLoggedIn()) {
                String chatUid = AccountManager.getInstance().getAccount().getChat_uid();
                o.put(chatUid, message.getTimestamp());
            }
        }
        return o;
    }

    /**
     * 批量删除聊天记录
     */
    class DeleteMultiMessagesTask extends ActivityAsyncTask<String, Integer, String>{
    	
    	private String conversationId;
    	
		public DeleteMultiMessagesTask(Context context, String conversationId) {
			super(context);
			this.conversationId = conversationId;
		}
		
		private String errorMsg;
		@Override
		protected String doInBackground(String... params) {
			try {
				// Needs four string parameters in the order deleteMessages takes them; passing
				// fewer throws an ArrayIndexOutOfBoundsException on the background thread.
				return UserRelationRequest.getInstance().deleteMessages(params[0], params[1], params[2], params[3]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (errorMsg == null) {
				if ("ok".equals(result)) {
					
				}
				ToastUtil.showShortToast(LCIMConversationActivity.this, result);
			} else {
				ToastUtil.showShortToast(LCIMConversationActivity.this, errorMsg);
			}
		}
    }
    
    /**
     * 单个删除聊天记录
     */
    class DeleteSingleMessagesTask extends ActivityAsyncTask<String, Integer, String>{
    	
    	private String conversationId;
    	
		public DeleteSingleMessagesTask(Context context, String conversationId) {
			super(context);
			this.conversationId = conversationId;
		}
		
		private String errorMsg;
		@Override
		protected String doInBackground(String... params) {
			try {
				// Needs three string parameters in the order deleteMessage takes them.
				return UserRelationRequest.getInstance().deleteMessage(params[0], params[1], params[2]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (errorMsg == null) {
				if ("ok".equals(result)) {
					
				}
				ToastUtil.showShortToast(LCIMConversationActivity.this, result);
			} else {
				ToastUtil.showShortToast(LCIMConversationActivity.this, errorMsg);
			}
		}
    }


    /**
     * 展示聊天页面
     * @param context
     * @param friendChatId
     * @param user_name
     * @param user_avator
     * @param blackStatus
     * @param conversationId
     */
    public static void actionStart(Context context, String friendChatId, String user_name, String user_avator, int blackStatus, String conversationId) {
        // 0.初始判断
        if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
            ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            CommonDialogs.showLoginDialog(context);
            return;
        }
        if (StringUtil.isNotBlank(friendChatId)) {
            // Compares this account's chat uid with the target, so a user cannot open a chat with
            // themselves.
            if (String.valueOf(AccountManager.getInstance().getAccount().getChat_uid()).equals(friendChatId)) {
                ToastUtil.showShortToast(context, "不能和自己聊天");
                return;
            }
            // 1.检验是否可聊天
            CheckChatTask task = new CheckChatTask(context, friendChatId, user_name, user_avator, blackStatus, conversationId);
            // blackStatus and conversationId pass through the task. blackStatus is replaced only
            // when the server check returns true.
            task.execute();
        } else {
            ToastUtil.showShortToast(context, "好友id不存在");
        }
    }
}
