/*
 * Shows a paged, pull-to-refresh list of users fetched by getUserFollows for the current account,
 * so one can be picked to chat with. actionStart opens the screen only when an account is logged
 * in. onCreate and both pull gestures run LoadChatFollowedFriendsTask with the shared offset and
 * count fields. Its background step fetches one page. Its UI-thread step replaces or appends the
 * adapter data depending on offset, advances offset, and enables pull-up loading only while more
 * pages exist. A failed fetch shows the request's error message as a toast.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.chat.adapter.ChatChooseFriendAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.List;

/**
 * 选择欲对话的好友页面<br>
 */
public class ChooseFriendToChatActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Page size for every request; count is reset to it but never set to any other value.
     */
    private final int PAGE_SIZE = 20;
    /*类中私有全局变量*/
    private int offset = 0;
    private int count = PAGE_SIZE;
    /*对应的页面控件*/
    private ImageButton btn_back;
    private PullToRefreshListView list_friends;

    private ChatChooseFriendAdapter chatChooseFriendAdapter;

    /**
     * 装载并启动选择聊天好友的Activity
     * @param context 调用者上下文Context
     */
    public static void actionStart(Context context) {
        // When no account is logged in, the activity is not started and a login dialog is shown
        // instead.
        if(AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, ChooseFriendToChatActivity.class);
            context.startActivity(intent);
        } else if (!AccountManager.getInstance().isLoggedIn()) {
            CommonDialogs.showLoginDialog(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_choose_friend_to_chat);

        initView();
        setActionListener();

        LoadChatFollowedFriendsTask chatFollowedFriendsTask = new LoadChatFollowedFriendsTask(this, String.valueOf(AccountManager.getInstance().getUserId()));
        chatFollowedFriendsTask.execute(offset, count);
    }

    private void initView() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);

        list_friends = (PullToRefreshListView) findViewById(R.id.list_friends);

        // Passing (false, true) selects the bottom loading layout, so these labels apply to the
        // pull-up gesture.
        list_friends.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        list_friends.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        list_friends.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

        list_friends.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));

        // The adapter starts with no data and is filled by the first task's result.
        chatChooseFriendAdapter = new ChatChooseFriendAdapter(this, null);
        list_friends.setAdapter(chatChooseFriendAdapter);

    }

    private void setActionListener() {
        btn_back.setOnClickListener(this);
        list_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新执行
                offset = 0;
                count = PAGE_SIZE;
                LoadChatFollowedFriendsTask chatFollowedFriendsTask = new LoadChatFollowedFriendsTask(ChooseFriendToChatActivity.this, String.valueOf(AccountManager.getInstance().getUserId()));
                chatFollowedFriendsTask.execute(offset, count);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载执行
                LoadChatFollowedFriendsTask chatFollowedFriendsTask = new LoadChatFollowedFriendsTask(ChooseFriendToChatActivity.this, String.valueOf(AccountManager.getInstance().getUserId()));
                // Uses the offset left by the previous result, so the next page follows the rows
                // already shown.
                chatFollowedFriendsTask.execute(offset, count);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
        }
        // The click is reported to the analytics helper after handling, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class LoadChatFollowedFriendsTask extends ActivityAsyncTask<Integer, Integer, Pagination<User>> {

        private String userId;
        private String errorMsg;

        public LoadChatFollowedFriendsTask(Context context, String userId) {
            super(context);
            this.userId = userId;
        }

        @Override
        protected Pagination<User> doInBackground(Integer... params) {

            // These locals shadow the activity fields; onPostExecute reads the activity's offset
            // field instead.
            int offset = params[0];
            int count = params[1];
            try {
                return UserRelationRequest.getInstance().getUserFollows(userId, offset, count);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // The message is kept for onPostExecute, and the null return marks the failure.
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Pagination<User> result) {
            super.onPostExecute(result);

            // Called before the null check so the refresh indicator stops even when the request
            // failed.
            list_friends.onRefreshComplete();

            if(result != null) {
                Collection<User> dataSet = result.getDataset();
                // Chooses replace or append: a refresh or the first load has offset 0, while any
                // later page has offset above 0.
                if(offset == 0) {
                    chatChooseFriendAdapter.updateData((List<User>) dataSet);
                } else {
                    chatChooseFriendAdapter.addData((List<User>) dataSet);
                }
                // Example: the server reports offset 20 and returns 20 users, so the next pull-up
                // requests from offset 40.
                offset = result.getOffset() + dataSet.size();
                // Without more pages only pull-down remains, which disables further pull-up
                // loading until a refresh shows more data.
                list_friends.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // A null result with a blank message shows no toast.
                if(StringUtil.isNotBlank(errorMsg)) {
                    ToastUtil.showShortToast(ChooseFriendToChatActivity.this, errorMsg);
                }
            }
        }

    }

}
