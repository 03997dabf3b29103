/*
 * Shows the user's notices in a pull-to-refresh list, under a header row that summarises official
 * notices. onCreate builds the list and header and first fills the list from a cached JSON
 * response. It then starts two network loads: LoadFeedListTask fetches the "user" page, and
 * LoadLatestOfficialNoticeTask fetches the newest official notice, whose body becomes the header
 * title. Paging state lives in the offset and pageSize fields, which each successful response
 * overwrites with the server's values. The header's count and dot are refreshed on each
 * UserNoticeMessage posted through EventBus, and tapping the header opens
 * OfficialNoticeListActivity with the current system remind count.
 */
package com.lordalio.module.user.notice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.net.request.NoticeRequest2;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.user.notice.adapter.NoticeListAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeListActivity extends AnalyticsSupportActivity implements OnClickListener {
    private ImageView backButton;
    private PullToRefreshListView listView;
    private NoticeListAdapter adapter;
    /**
     * Shared with the adapter; onPostExecute clears it for a first page before the adapter appends
     * the new feeds.
     */
    private ArrayList<NoticeFeed> notices = new ArrayList<NoticeFeed>();

    /**
     * Offset of the last loaded page, not the number of items held.
     */
    private int offset;
    /**
     * Starts at 20 and is replaced by the count the server returns.
     */
    private int pageSize = 20;

    /**
     * Header views assigned in createHeaderView; refreshRemindCount uses them, so it can only run
     * after the header is inflated.
     */
    View systemRemindItem;
    TextView remindTitle;
    TextView remindCountView;
    TextView remindDotView;
    
    /**
     * Value of the "remind" intent extra, passed to NoticeListAdapter.
     */
    private int remindType;

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listview_mynotices);
        // These labels apply to the end (pull-up) loading layout only.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at the first page; a response with offset 0 clears the list before the
                // new items are added.
                offset = 0;
                pageSize = 20;
                new LoadFeedListTask().execute(offset, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page without advancing offset. A successful response then
                // overwrites offset with the server's value.
                new LoadFeedListTask().execute(offset + pageSize, pageSize);

            }
        });
    }

    private View createHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.mynotice_header_view, null);

        systemRemindItem = headerView.findViewById(R.id.system_remind_item);
        remindTitle = (TextView) headerView.findViewById(R.id.text_address);
        remindCountView = (TextView) headerView.findViewById(R.id.text_sender);
        systemRemindItem.setOnClickListener(this);
        remindDotView = (TextView) headerView.findViewById(R.id.dot_userpage);

        // Called after all header views are found, since it sets the count and dot visibility.
        refreshRemindCount();
        return headerView;
    }

    private void setupAdapter() {
        adapter = new NoticeListAdapter(this, notices, remindType);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * 使用缓存
     */
    public void loadCachedFeeds() {
        try {
            // Reads the first page cached under "feedlist" by LoadFeedListTask on an earlier
            // successful load.
            String cachedJson = TangYuanApp.getInstance().getUrlCache("feedlist");
            if (cachedJson != null) {
                JSONObject jsonObject = new JSONObject(cachedJson);
                Pagination<NoticeFeed> dataPage = NoticeRequest2.getInstance().parsePagination(jsonObject);
                // Parse errors and cast failures both reach the catch below and show a toast.
                ArrayList<NoticeFeed> feedList = (ArrayList<NoticeFeed>) dataPage.getDataset();
                if (feedList != null) {
                    // The cached items show right away; the network response with offset 0 later
                    // clears the notices list.
                    adapter.appendFeeds(feedList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(this, "加载消息失败");
        }
    }

    /*
     * 获取feed列表数据
     */
    public void loadFeeds() {
        // Uses the current offset, 0 on first entry, so the first page is requested.
        new LoadFeedListTask().execute(offset, pageSize);
        // The param is not read by doInBackground.
        new LoadLatestOfficialNoticeTask().execute("");
    }

    public class LoadLatestOfficialNoticeTask extends AsyncTask<Object, String, Void> {
        /**
         * Set on the background thread and read in onPostExecute.
         */
        private NoticeFeed latestNotice;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (latestNotice != null) {
                remindTitle.setText(latestNotice.getBody());
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                Pagination<NoticeFeed> dataPage = NoticeRequest2.getInstance()
                        .getNotices("official", 0, 1, null);
                List<NoticeFeed> list = dataPage.getDataset();
                // An empty page yields null, which leaves the header title unchanged; an
                // ErrorMsgException is swallowed with the same effect.
                latestNotice = list.size() > 0 ? list.get(0) : null;
            } catch (ErrorMsgException e) {
            }
            return null;
        }
    }

    /**
     * 获取feedlist的异步任务类
     */
    public class LoadFeedListTask extends AsyncTask<Integer, String, Pagination<NoticeFeed>> {

        /**
         * Filled from the ErrorMsgException and shown as a toast when no page comes back.
         */
        private String errorMessage;
        private TipDialog loadingDialog;

        @Override
        protected Pagination<NoticeFeed> doInBackground(Integer... params) {
            // Clears the remind count at the start of every load, before the request runs.
            UserNoticeService.getInstance().clearRemindCount();
            try {
                // Passed to getNotices. Its text is cached below and later parsed as JSON by
                // loadCachedFeeds.
                StringBuffer buffer = new StringBuffer();
                Pagination<NoticeFeed> datapPage = NoticeRequest2.getInstance().getNotices("user", params[0].intValue(),
                        params[1].intValue(), buffer);
                // Only a first page (offset 0) with non-empty buffer text is cached.
                if (datapPage != null && datapPage.getOffset() == 0 && StringUtil.isNotEmpty(buffer.toString())) {
                    // 缓存第一页的消息列表
                    TangYuanApp.getInstance().setUrlCache(buffer.toString(), "feedlist");
                }
                return datapPage;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // While isActivityStopped is set, no dialog is shown.
            if (isActivityStopped) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(UserNoticeListActivity.this);
                loadingDialog.setMessage("正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Pagination<NoticeFeed> pagination) {
            // Returning here also skips onRefreshComplete and the dialog dismiss.
            if (isActivityStopped) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            listView.onRefreshComplete();
            if (pagination != null) {
                // For example, a pull-up from offset 0 requests offset 20; if the response reports
                // 20, the next pull-up requests 40.
                offset = pagination.getOffset();
                pageSize = pagination.getCount();
                listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : Mode.PULL_FROM_START);
                // Clearing before the append makes a refresh replace the list instead of
                // duplicating items.
                if (offset == 0) {
                    notices.clear();
                }
                List<NoticeFeed> list = pagination.getDataset();
                adapter.appendFeeds(list);

            } else {
                ToastUtil.showShortToast(UserNoticeListActivity.this, errorMessage);
            }
        }
    }

    /**
     * Does nothing without an account. A count of 0 or less hides the number and shows the dot; a
     * positive count such as 3 shows "3" and removes the dot.
     */
    public void refreshRemindCount() {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            if (account.getFeedSystemRemindCount() <= 0) {
                remindCountView.setVisibility(View.INVISIBLE);
                remindCountView.setText("");
                remindDotView.setVisibility(View.VISIBLE);
            } else {
                remindCountView.setVisibility(View.VISIBLE);
                remindCountView.setText(String.valueOf(account.getFeedSystemRemindCount()));
                remindDotView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Read on every click and may be null.
        Account account = AccountManager.getInstance().getAccount();
        if (v == backButton) {
            onBackPressed();
        } else if (v == systemRemindItem) {
            Intent intent = new Intent(this, OfficialNoticeListActivity.class);
            // Without an account no extra is sent, and OfficialNoticeListActivity falls back to 0.
            if(account!=null){
            	intent.putExtra("systemremind", account.getFeedSystemRemindCount());	
            }
            startActivity(intent);
            try {
				JSONObject properties = new JSONObject();
				// Analytics event recording that the system message entry was opened.
				properties.put("msgType", "system");
				SensorsTracker.getInstance().trackEvent("myMessageClick", properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        // Reports every click to analytics, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notice_list);
        // Read before initView and setupAdapter, which pass it to the adapter.
        remindType = this.getIntent().getIntExtra("remind", 0);
        initView();
        setListener();
        // Must run before loadCachedFeeds, which appends to the adapter it creates.
        setupAdapter();
        loadCachedFeeds();
        loadFeeds();
        // The guard avoids registering the same subscriber twice, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the activity returns to the foreground, e.g. after the official notice
        // screen closes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * MAIN thread mode lets refreshRemindCount touch the header views safely from any posting
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNotice(UserNoticeMessage message) {
        refreshRemindCount();
    }
}
