/*
 * Shows a paged list of silver-coin records with a filter for all (0), income (1) or expense (2),
 * chosen from a drop-down popup. The activity holds the paging cursor in offset and pageSize:
 * reload starts at offset 0 with 20 records, a pull-up advances offset by pageSize, and each
 * LoadRecordsTask result writes the cursor back from the server's Pagination. Results replace the
 * adapter's data when offset is 0 and are appended otherwise. A result whose filter no longer
 * matches the current filterType is dropped, so a reply arriving after the user switches filters
 * cannot mix records.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.silvercoins.SilverCoinsRecord;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SilverCoinsDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private View backButton;
    private PullToRefreshListView recordListView;

    private RecordAdapter recordAdapter;
    private PopupWindow filterPopup;
    private TextView allOption;
    private TextView incomeOption;
    private TextView expenseOption;
    private TextView filterLabel;
    /**
     * Paging cursor shared by reload, the pull-up handler and LoadRecordsTask.onPostExecute; it
     * holds the offset of the page last requested or loaded.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * 0 means all, 1 income and 2 expense; it is read from the launch intent and changed only by
     * the popup options.
     */
    private int filterType = 0;

    private void reload() {
        // Resetting to the first page makes onPostExecute replace the list rather than append to
        // it.
        offset = 0;
        pageSize = 20;
        new LoadRecordsTask(this).execute(filterType, offset, pageSize);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        filterLabel = (TextView) findViewById(R.id.tv_filter_type);
        // The label must reflect the intent's filterType, so onCreate reads the extra before
        // calling this.
        if (filterType == 1) {
            filterLabel.setText("收入");
        } else if (filterType == 2) {
            filterLabel.setText("支出");
        } else {
            filterLabel.setText("全部");
        }

        recordListView = (PullToRefreshListView) findViewById(R.id.lv_record);
        // These proxies belong to the end (pull-up) loading layout, so only the load-more labels
        // change.
        recordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
        recordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
        recordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
        recordListView.setEmptyView(getLayoutInflater().inflate(R.layout.empty_record_layout, null));
        recordAdapter = new RecordAdapter(this, null);
        recordListView.setAdapter(recordAdapter);
    }

    private void showFilterPopup() {
        int screenWidth = DisplayUtil.getScreenSize(this)[0];
        // The popup is a quarter of the screen width; on a screen 1080 pixels wide it is 270
        // pixels.
        float popupWidth = screenWidth * 0.25f;

        // Built once and reused; the first highlight follows filterType at build time, and onClick
        // keeps it in step afterwards.
        if (filterPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_silver_coins_filters, null);
            allOption = (TextView) view.findViewById(R.id.tv_all);
            incomeOption = (TextView) view.findViewById(R.id.tv_income);
            expenseOption = (TextView) view.findViewById(R.id.tv_expense);
            allOption.setOnClickListener(this);
            incomeOption.setOnClickListener(this);
            expenseOption.setOnClickListener(this);
            if (filterType == 1) {
                incomeOption.setTextColor(getResources().getColor(R.color.Blue));
            } else if (filterType == 2) {
                expenseOption.setTextColor(getResources().getColor(R.color.Blue));
            } else {
                allOption.setTextColor(getResources().getColor(R.color.Blue));
            }


            filterPopup = new PopupWindow(view, (int) popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setBackgroundDrawable(new ColorDrawable(0));
            // With outside touches and focus enabled, a tap outside the popup or the back key
            // dismisses it and runs the dismiss listener below.
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window opacity after the dimming applied when the popup opens,
                    // however the popup was closed.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            });

        }

        // Tapping the label while the popup is open closes it, so the label works as a toggle.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // showAsDropDown aligns the popup's left edge with the label's, so shifting by the
            // label width minus the popup width lines up their right edges, and the extra 6 dp
            // pushes the popup slightly further right. Example: popup 270 px, label 120 px, 6 dp =
            // 18 px at density 3, giving an x offset of -132.
            filterPopup.showAsDropDown(filterLabel, (int) -popupWidth + filterLabel.getWidth() + DisplayUtil.dip2px(this, 6), 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        filterLabel.setOnClickListener(this);
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before requesting it; with offset 20 and pageSize 20
                // this asks for records from 40 onward. A failed request rolls the offset back in
                // onPostExecute.
                offset += pageSize;
                new LoadRecordsTask(SilverCoinsDetailActivity.this).execute(filterType, offset, pageSize);
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The option cases only fire from views inside filterPopup, so its fields are set by then.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_filter_type:
                showFilterPopup();
                break;
            case R.id.tv_all:
                allOption.setTextColor(getResources().getColor(R.color.Blue));
                incomeOption.setTextColor(getResources().getColor(R.color.gray));
                expenseOption.setTextColor(getResources().getColor(R.color.gray));

                filterPopup.dismiss();
                filterLabel.setText("全部");
                // filterType is updated before reload so the new request uses it, and any reply
                // still pending for the old filter is discarded in onPostExecute.
                filterType = 0;
                reload();
                break;
            case R.id.tv_income:
                allOption.setTextColor(getResources().getColor(R.color.gray));
                incomeOption.setTextColor(getResources().getColor(R.color.Blue));
                expenseOption.setTextColor(getResources().getColor(R.color.gray));

                filterPopup.dismiss();
                filterLabel.setText("收入");
                filterType = 1;
                reload();
                break;
            case R.id.tv_expense:
                allOption.setTextColor(getResources().getColor(R.color.gray));
                incomeOption.setTextColor(getResources().getColor(R.color.gray));
                expenseOption.setTextColor(getResources().getColor(R.color.Blue));

                filterPopup.dismiss();
                filterLabel.setText("支出");
                filterType = 2;
                reload();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver_coins_detail);
        // The filter is read before initView because initView sets the label text from it;
        // setActionListener then needs the views that initView found.
        filterType = getIntent().getIntExtra("EXTRA_FILTER_TYPE", 0);
        initView();
        setActionListener();
        reload();
    }

    /**
     * Static entry point that opens the list with a filter already chosen; the value travels under
     * the same extra key that onCreate reads.
     */
    public static void launch(Context context, int filterType) {
        Intent intent = new Intent(context, SilverCoinsDetailActivity.class);
        intent.putExtra("EXTRA_FILTER_TYPE", filterType);
        context.startActivity(intent);
    }

    class RecordAdapter extends ViewHolderAdapter<SilverCoinsRecord> {
        public RecordAdapter(Context context, List<SilverCoinsRecord> datas) {
            this(context, datas, R.layout.adapter_silver_coins_detail);
        }

        public RecordAdapter(Context context, List<SilverCoinsRecord> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, SilverCoinsRecord item) {
            helper.setText2(R.id.tv_detail, item.getSummary());
            String amountStr;
            // Flow type 1 prefixes a plus sign and 2 a minus sign; any other value shows the bare
            // amount. An amount of 5 with flow type 2 shows as -5.
            if (item.getFlow_type() == 1) {
                amountStr = "+" + item.getAmount();
            } else if (item.getFlow_type() == 2) {
                amountStr = "-" + item.getAmount();
            } else {
                amountStr = "" + item.getAmount();
            }
            helper.setText2(R.id.tv_coins, amountStr);
            helper.setText2(R.id.tv_note, item.getDescription());
            helper.setText2(R.id.tv_time, DateFormatUtil.formatDateDay(item.getTrade_time_value()));
        }

        @Override
        public void updateData(List<SilverCoinsRecord> records) {
            // A null list leaves the current rows as they are; otherwise the rows are replaced in
            // place and the list is redrawn.
            if (records != null) {
                this.mDatas.clear();
                this.mDatas.addAll(records);
                notifyDataSetChanged();
            }
        }
    }

    class LoadRecordsTask extends ActivityAsyncTask<Integer, Integer, Pagination<SilverCoinsRecord>> {
        private String errorMessage;
        /**
         * Records which filter this task requested, for the stale-result check in onPostExecute.
         */
        private int requestFilterType;

        public LoadRecordsTask(Context context) {
            super(context);
        }

        @Override
        protected Pagination<SilverCoinsRecord> doInBackground(Integer... params) {
            try {
                // Parameters arrive in the order filterType, offset, pageSize, matching each
                // execute call in this activity.
                int filterType = params[0];
                requestFilterType = filterType;
                int offset = params[1];
                int pageSize = params[2];
                return SilverCoinsRequest.getInstance().getSilverCoinsRecords(filterType, offset, pageSize);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Pagination<SilverCoinsRecord> result) {
            super.onPostExecute(result);
            // Called before the stale check so the pull indicator stops even when the result is
            // discarded.
            recordListView.onRefreshComplete();
            // A reply for an earlier filter is ignored, leaving the list and cursor for the newer
            // request to set.
            if (requestFilterType != filterType) {
                return;
            }
            if (result != null) {
                // The cursor is taken from the reply itself: with offset 20 and count 20 returned,
                // the next pull-up asks from 40.
                offset = result.getOffset();
                pageSize = result.getCount();
                boolean hasMore = result.isHasMore();
                // When the server reports no more records, pull-up is turned off and only
                // pull-down refresh remains.
                recordListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                if (offset == 0) {
                    recordAdapter.updateData(result.getDataset());
                } else {
                    recordAdapter.addData(result.getDataset());
                }
            } else {
                // A null result only comes from the caught ErrorMsgException, which also sets
                // errorMessage. A failed pull-up gives back its page, so the next pull-up asks for it
                // again.
                if (offset != 0) offset -= pageSize;
                ToastUtil.showShortToast(SilverCoinsDetailActivity.this, errorMessage);
            }
        }
    }
}
