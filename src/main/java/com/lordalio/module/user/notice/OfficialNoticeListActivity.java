/*
 * Shows a paged, pull-to-refresh list of official notices, filtered by a category picked from a
 * dropdown popup. onCreate reads the remind count from the intent. initView then builds the list,
 * the adapter and the shared pagination object, and calls reload to fetch the first page. Each
 * fetch runs a new LoadOfficialNoticesTask with the offset and count held in pagination. The task
 * queries NoticeRequest2 with the current category and, back on the UI thread, either replaces or
 * extends the notices list that the adapter shows. Picking a filter item sets category, restarts
 * from offset 0 and relabels the filter button; the popup later reads that label back to highlight
 * the active item.
 */
package com.lordalio.module.user.notice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.net.request.NoticeRequest2;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.user.notice.adapter.SimpleNoticeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OfficialNoticeListActivity extends AnalyticsSupportActivity
        implements OnClickListener {
    /**
     * Count sent with every request; initView and reload both reset pagination to it.
     */
    private final static Integer PAGE_SIZE = 20;

    private ImageView backButton;
    private TextView filterButton;
    private PullToRefreshListView refreshListView;
    ListView listView;
    /**
     * Backing list handed to the adapter; it is changed only in onPostExecute, which then notifies
     * the adapter.
     */
    private ArrayList<NoticeFeed> notices = new ArrayList<NoticeFeed>();
    /**
     * Holds the offset for the next request. After each successful load the offset equals the
     * number of notices held, e.g. two pages of 20 leave it at 40.
     */
    private Pagination<NoticeFeed> pagination;
    private SimpleNoticeAdapter adapter;

    /**
     * Expects two Integer params in the order offset, count; doInBackground casts them by
     * position.
     */
    public class LoadOfficialNoticesTask extends AsyncTask<Object, String, Pagination<NoticeFeed>> {
        /**
         * Stays -1 until doInBackground reads the params. onPostExecute compares it to 0 to choose
         * between replacing and appending.
         */
        private Integer offset = -1;
        private Integer count = -1;

        /**
         * Written on the background thread from the response and read in onPostExecute to pick the
         * pull mode.
         */
        private boolean hasMore;
        /**
         * Every call site creates a fresh task, so onPreExecute builds a new dialog for each load.
         */
        private Dialog loadingDialog;

        @Override
        protected void onPostExecute(Pagination<NoticeFeed> dataPage) {
            super.onPostExecute(dataPage);
            // Ends the refresh animation whatever the result, so the next pull gesture can start.
            refreshListView.onRefreshComplete();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null page means the request failed or threw ErrorMsgException; the list,
            // pagination and mode then stay as they were, and no message is shown.
            if (dataPage != null) {
                // Offset 0 comes from reload or pull-down, so the new page replaces the list; any
                // other offset appends to it.
                if (offset == 0) {
                    notices.clear();
                }
                List<NoticeFeed> list = dataPage.getDataset();
                notices.addAll(list);
                adapter.notifyDataSetChanged();
                // Derives the next offset from the list size: after a first page of 20, a pull-up
                // requests offset 20.
                pagination.setOffset(notices.size());
                // BOTH enables pull-up to fetch more pages; PULL_FROM_START leaves only the
                // refresh gesture.
                refreshListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : Mode.PULL_FROM_START);
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(OfficialNoticeListActivity.this, R.style.DialogStyle);
                loadingDialog.setContentView(R.layout.view_loading_with_icon_without_image_rotation);
                loadingDialog.setCancelable(true);
                // Transparent window background, so only the loading layout is drawn.
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView messageText = (TextView) loadingDialog.findViewById(R.id.text_tipContent);
                messageText.setText("正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected Pagination<NoticeFeed> doInBackground(Object... params) {
            Pagination<NoticeFeed> dataPage = null;
            try {
                // Clears the system remind count before the request, so it is cleared even when
                // the request fails.
                UserNoticeService.getInstance().clearSystemRemindCount();
                offset = (Integer) params[0];
                count = (Integer) params[1];
                // Reads the activity's category field when the background thread runs, so the
                // filter current at that moment is used.
                dataPage = NoticeRequest2.getInstance().getOfficialNotices(category, offset, count, null);
                // A null page counts as having no more data.
                hasMore = dataPage != null ? dataPage.isHasMore() : false;
            } catch (ErrorMsgException e) {
                // Returning null makes onPostExecute skip every list update.
                return null;
            }
            return dataPage;
        }
    }

    /**
     * Created lazily on the first showFilterPopup and reused after that, together with the six
     * item views below.
     */
    private PopupWindow filterPopup = null;
    private TextView allItem;
    private TextView notifyItem;
    private TextView recommendItem;
    private TextView activityItem;
    private TextView authorItem;
    private TextView complaintItem;

    /**
     * Value of the "systemremind" intent extra, passed to the adapter when it is created.
     */
    private int remindType;

    /**
     * Key sent to getOfficialNotices. It starts as "all", matching the button label that initView
     * sets.
     */
    private String category = "all";

    private void initView() {
        // Must exist before the refresh listener or reload read its offset and count.
        pagination = new Pagination<NoticeFeed>();
        pagination.setOffset(0);
        pagination.setCount(PAGE_SIZE);

        backButton = (ImageView) findViewById(R.id.iv_back);
        filterButton = (TextView) findViewById(R.id.text_right);

        refreshListView = (PullToRefreshListView) findViewById(R.id.listview_mynotices);
        // getLoadingLayoutProxy(false, true) targets the end (pull-up) loading layout, so only the
        // load-more gesture gets these labels.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        // Shown in place of the list while the adapter has no rows.
        refreshListView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_rankings_empty_data_view, null));
        // Pull-up stays off until a response reports that more data exists.
        refreshListView.setMode(Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offset 0 makes onPostExecute clear the list before adding the fresh page.
                pagination.setOffset(0);
                pagination.setDataset(null);
                new LoadOfficialNoticesTask().execute(pagination.getOffset(), pagination.getCount());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the offset that the last successful load stored, i.e. the current list
                // size.
                new LoadOfficialNoticesTask().execute(pagination.getOffset(), pagination.getCount());
            }
        });
        // remindType must already be read from the intent here; onCreate sets it before calling
        // initView.
        adapter = new SimpleNoticeAdapter(this, notices, remindType);
        listView.setAdapter(adapter);
        filterButton.setText("全部");
        filterButton.setOnClickListener(this);

        // Starts the first load once the adapter and listeners are in place.
        reload();
    }

    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    private void showFilterPopup() {
        if (filterPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.notice_popup_layout, null);
            allItem = (TextView) contentView.findViewById(R.id.text_all);
            notifyItem = (TextView) contentView.findViewById(R.id.text_notify);
            recommendItem = (TextView) contentView.findViewById(R.id.text_recommend);
            activityItem = (TextView) contentView.findViewById(R.id.text_activity);
            authorItem = (TextView) contentView.findViewById(R.id.text_author);
            complaintItem = (TextView) contentView.findViewById(R.id.text_complaint);

            // Width is the first value returned by DisplayUtil.getScreenSize divided by 3; the
            // height wraps the content.
            filterPopup = new PopupWindow(contentView,
                    DisplayUtil.getScreenSize(OfficialNoticeListActivity.this)[0] / 3,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable, combined with outside-touchable and focusable, lets a tap
            // outside the popup or the back key close it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window opacity, undoing the dimming applied when the popup
                    // opened.
                    filterPopup.dismiss();
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().setAttributes(params);
                }
            });

            // All items route to the activity's onClick, which tells them apart by reference.
            allItem.setOnClickListener(this);
            notifyItem.setOnClickListener(this);
            recommendItem.setOnClickListener(this);
            activityItem.setOnClickListener(this);
            authorItem.setOnClickListener(this);
            complaintItem.setOnClickListener(this);
        }
        // Resets every item to the default color, then highlights the item whose text equals the
        // filter button's label. This relies on the labels set in onClick matching the item texts
        // in the layout; if none match, no item is highlighted.
        allItem.setTextColor(Color.parseColor("#253039"));
        notifyItem.setTextColor(Color.parseColor("#253039"));
        recommendItem.setTextColor(Color.parseColor("#253039"));
        activityItem.setTextColor(Color.parseColor("#253039"));
        authorItem.setTextColor(Color.parseColor("#253039"));
        complaintItem.setTextColor(Color.parseColor("#253039"));
        if (filterButton.getText().toString().equals(allItem.getText().toString())) {
            allItem.setTextColor(Color.parseColor("#FF6505"));
        } else if (filterButton.getText().toString().equals(notifyItem.getText()
                .toString())) {
            notifyItem.setTextColor(Color.parseColor("#FF6505"));
        } else if (filterButton.getText().toString().equals(recommendItem.getText()
                .toString())) {
            recommendItem.setTextColor(Color.parseColor("#FF6505"));
        } else if (filterButton.getText().toString().equals(activityItem.getText()
                .toString())) {
            activityItem.setTextColor(Color.parseColor("#FF6505"));
        } else if (filterButton.getText().toString().equals(authorItem.getText()
                .toString())) {
            authorItem.setTextColor(Color.parseColor("#FF6505"));
        } else if (filterButton.getText().toString().equals(complaintItem.getText()
                .toString())) {
            complaintItem.setTextColor(Color.parseColor("#FF6505"));
        }

        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // sets it back to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Anchors the popup below the filter button, shifted 40dp left after conversion to pixels.
        filterPopup.showAsDropDown((android.view.View) filterButton,
                DisplayUtil.dip2px(OfficialNoticeListActivity.this, -40.0f), 0);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Returns to the first page so the task replaces the list, and closes the filter popup if it
     * is showing.
     */
    public void reload() {
        pagination.setOffset(0);
        pagination.setCount(PAGE_SIZE);
        dismissFilterPopup();
        new LoadOfficialNoticesTask().execute(pagination.getOffset(), pagination.getCount());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v.getId() == R.id.text_right) {
            showFilterPopup();
        } else if (v == allItem) {
            // The category is set before reload so the task's background request sees it. The
            // button text is updated afterwards and read the next time the popup opens.
            category = "all";
            reload();
            filterButton.setText("全部");
        } else if (v == notifyItem) {
            category = "notify";
            reload();
            filterButton.setText("通知");
        } else if (v == recommendItem) {
            category = "recommend";
            reload();
            filterButton.setText("推荐");
        } else if (v == activityItem) {
            category = "activity";
            reload();
            filterButton.setText("活动");
        } else if (v == authorItem) {
            category = "author";
            reload();
            filterButton.setText("作者");
        } else if (v == complaintItem) {
            category = "complaint";
            reload();
            filterButton.setText("举报");
        }
        // Reports every click to analytics, including clicks that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; it must be read before initView builds the
        // adapter.
        remindType = this.getIntent().getIntExtra("systemremind", 0);
        setContentView(R.layout.activity_official_list);
        initView();
        setListener();
    }
}
