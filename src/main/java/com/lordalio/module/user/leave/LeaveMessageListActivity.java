/*
 * Shows one user's message board as a pull-to-refresh list. onCreate reads the user id and runs
 * LoadCacheTask, which fills the adapter from stored preferences and, if the network is up, starts
 * LoadMessagesTask for the first 20 items. That task stores each first page back to preferences.
 * It also replaces or appends the adapter data according to the shared offset field, then advances
 * that field. EventBus messages for a deleted message, a new message or a changed reply count
 * patch the adapter in place. The write button checks login and comment permission before opening
 * WriteMessageActivity, and updateEmptyState switches between the list and the empty text after
 * each change.
 */
package com.lordalio.module.user.leave;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.LeaveMsgRequest;
import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.comment.LeaveMsgDeletedMessage;
import com.lordalio.message.comment.LeaveMsgIncreasedMessage;
import com.lordalio.message.comment.LeaveMsgReverteCountChangedMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.leave.adapter.LeaveMsgAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveMessageListActivity extends AnalyticsSupportActivity {

    private PullToRefreshListView listView;
    private LeaveMsgAdapter adapter;
    private TextView emptyView;
    private String userId;
    private View writeButton;

    /**
     * Start index of the next page. At 0, the next result replaces the list; otherwise it is
     * appended. After each result it becomes the page offset plus count, e.g. 0 + 20 = 20.
     */
    private int offset = 0;

    /**
     * Does nothing while the adapter is null, that is, before initView.
     */
    private void updateEmptyState() {
        if(adapter != null) {
            if(adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void initView(){
        emptyView = (TextView) findView(R.id.empty_view);
        listView = (PullToRefreshListView) findView(R.id.leave_message_list);
        // Pull-up is off until a loaded page reports that more data exists.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //设置只能下拉，刷新

        adapter = new LeaveMsgAdapter(this);
        listView.setAdapter(adapter);
        writeButton = findView(R.id.write_leave_message_bt);
    }


    private void setActionListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the task starts, because onPostExecute reads this outer field to
                // choose between replacing and appending.
                offset = 0;
                // 重新拉取网络数据
                new LoadMessagesTask(userId).execute(offset,20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the offset left by the last result, so the new page is appended.
                new LoadMessagesTask(userId).execute(offset,20);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeaveMsg item = (LeaveMsg)parent.getAdapter().getItem(position);
                Intent intent = new Intent(LeaveMessageListActivity.this, RevertMessageDetailActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("LeaveMsgId", item.getMsgid());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Two gates in order, login first and then comment permission. Each failed gate
                // shows its dialog and still records the click before returning.
                if(!AccountManager.getInstance().isLoggedIn()) {
                    CommonDialogs.showLoginDialog(LeaveMessageListActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if(!AccountManager.getInstance().canComment()) {
                    UserDialogHelper.showUserBindPhoneDialog(LeaveMessageListActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                Intent intent = new Intent(LeaveMessageListActivity.this, WriteMessageActivity.class);
                intent.putExtra(WriteMessageActivity.EXTRA_USER_ID, userId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_message_list_activity);
        titleBar.setTitle("留言板");
        userId = getIntent().getStringExtra("UserId");
        initView();
        setActionListener();

        // The check avoids registering twice; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Cached messages are shown first; the network load starts only after the cache task
        // finishes.
        new LoadCacheTask(userId).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // eventbus 注销
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveMsgDeleted(LeaveMsgDeletedMessage message) {
        int leaveMsgId = message.getLeaveMsgId();
        // An id of 0 is ignored.
        if(leaveMsgId != 0) {
            adapter.removeMsg(leaveMsgId);
            updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveMsgIncreased(LeaveMsgIncreasedMessage message) {
        LeaveMsg leaveMsg = message.getLeaveMsg();
        // Only a message addressed to this board's user is inserted. The user id string is
        // compared with the string form of getToUid.
        if(leaveMsg != null && userId != null && userId.equals(String.valueOf(leaveMsg.getToUid()))) {
            adapter.insertMsg(leaveMsg);
            updateEmptyState();
        }
    }

    /**
     * 留言回复数量变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveMsgRevertedCountChanged(LeaveMsgReverteCountChangedMessage message) {

        // The adapter adjusts the reply count of the matching message by changeCount.
        if(adapter != null && message.getMsgId()!=0) {
            adapter.updatePostCount(message.getMsgId(),message.getChangeCount());
        }
    }

    /** 功能描述：加载留言列表 */
    class LoadMessagesTask extends AsyncTask<Integer, Integer, Pagination<LeaveMsg>> {
        private String userId;
        private TipDialog loadingDialog;
        private String errorMsg;

        public LoadMessagesTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected Pagination<LeaveMsg> doInBackground(Integer... params) {
            // Parameters arrive in the order passed to execute: offset, then count (always 20
            // here).
            int offset = params[0];
            int count = params[1];
            try {
                Pagination<LeaveMsg> pagination = LeaveMsgRequest.getInstance().getLeaveMsgs(userId, 0, offset, count);
                // Only the first page is cached, so the next visit opens with the newest 20. The
                // cast expects the dataset to be an ArrayList.
                if(offset == 0 && pagination != null) {
                    AppPrefs.getInstance().setLeaveMsgList(userId, (ArrayList<LeaveMsg>) pagination.getDataset());
                }

                return pagination;
            } catch (ErrorMsgException e) {
               e.printStackTrace();
               errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created even while stopped, but it is shown only when the activity is
            // not stopped.
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(LeaveMessageListActivity.this);
                loadingDialog.setMessage("正在加载...");
            }
            if (isActivityStopped) {
                return;
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Pagination<LeaveMsg> pagination) {
            // If the activity is stopped when the result arrives, the result is dropped: the
            // dialog stays, the refresh is not completed and offset does not advance.
            if (isActivityStopped){
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            listView.onRefreshComplete();

            if(pagination != null) {
                // Uses the activity's offset field, which a pull-down or the cache task set to 0
                // before starting this load.
                if(offset == 0) {
                    adapter.replaceMsgs(pagination.getDataset());
                } else {
                    adapter.appendMsgs(pagination.getDataset());
                }
                offset = pagination.getOffset() + pagination.getCount();
                // When more data exists, pull-up paging is enabled; otherwise only pull-down
                // refresh remains.
                if(pagination.isHasMore()) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else if(StringUtil.isNotBlank(errorMsg)){
                ToastUtil.showShortToast(LeaveMessageListActivity.this, errorMsg);
            }
            // Runs after both success and failure, so the empty text matches what the adapter now
            // holds.
            updateEmptyState();
        }

    }


    /** 功能描述：加载留言缓存 */
    class LoadCacheTask extends AsyncTask<String, Integer, List<LeaveMsg>> {
        private String userId;

        public LoadCacheTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected List<LeaveMsg> doInBackground(String... params) {
            // Preferences are read on the background thread.
            return AppPrefs.getInstance().getLeaveMsgList(userId);
        }

        @Override
        protected void onPostExecute(List<LeaveMsg> leaveMsgs) {
          // A null cache leaves the adapter unchanged, but the empty state is still refreshed.
          if(leaveMsgs != null) {
              adapter.replaceMsgs(leaveMsgs);
          }
          updateEmptyState();

          // 拉取最新留言
            if(NetworkService.getInstance().detectNetworkIsAvailable(LeaveMessageListActivity.this)) {
                offset = 0;
                new LoadMessagesTask(userId).execute(offset, 20);
            }
        }
    }

}
