/*
 * Shows the member's growth-value records as a paged pull-to-refresh list that can be filtered to
 * all, increases or decreases. Every load goes through LoadGrowDetailTask, which copies offset,
 * limit and filterType from the activity's fields in its constructor, so callers must set those
 * fields before creating it. Each new task takes a fresh number from loadGeneration. A finished
 * task whose number is no longer the latest drops its result, so only the last-started load
 * updates the list. After a successful load the task moves offset past the rows received and turns
 * pull-up paging on or off from the server's has-more flag.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.user.vip.adapter.GrowRuleAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @ClassName VipGrowDetailListActivity
 * @Description 会员成长值明细
 */
public class VipGrowDetailListActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ImageButton backButton;

    private PullToRefreshListView listView;
    private GrowRuleAdapter adapter;

    /**
     * Label showing the current filter and the anchor the filter popup drops down from; clicking
     * it toggles the popup.
     */
    private TextView filterText;
    private TextView allOption;
    private TextView increaseOption;
    private TextView decreaseOption;
    /**
     * Built on first use in showFilterPopup and then kept; the three option views are assigned
     * only at that point.
     */
    private PopupWindow filterPopup;

    /**
     * Field initializers run in textual order, so limit starts at 20. Only reloadData writes limit
     * again, and it writes pageSize back, so every request asks for 20 rows.
     */
    private int pageSize = 20;
    private int limit = pageSize;
    /**
     * Start index of the next page; 0 means the next successful load replaces the list instead of
     * appending to it.
     */
    private int offset = 0;

    // 0: all, 1: increase, 2: decrease
    private int filterType = 0;

    /**
     * Incremented by every LoadGrowDetailTask constructor. A task compares its own number with
     * this value when it finishes, to tell whether a newer load has started since.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_vip_grow_rules);

        // initView must run first, because setActionListener attaches listeners to filterText,
        // listView and backButton, which initView looks up.
        initView();
        setActionListener();

    }

    /**
     * Restarts paging from the first page for the current filterType. The fields are reset before
     * the task is constructed because the task copies them in its constructor, and creating it
     * also makes any load still in flight stale.
     */
    private void reloadData() {
        offset = 0;
        limit = pageSize;
        new LoadGrowDetailTask(this).execute(filterType, offset, limit);
    }

    /**
     * Creates the popup on the first call, then toggles it: it is shown while hidden and dismissed
     * while showing. While it is shown, the activity window is dimmed to half opacity.
     */
    private void showFilterPopup() {
        int[] screenSize = DisplayUtil.getScreenSize(this);
        // The popup is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
        float filterWidth = screenSize[0] * 0.25f;
        if (filterPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_vip_grow_filter, null);
            allOption = (TextView) view.findViewById(R.id.vip_grow_filter_all);
            increaseOption = (TextView) view.findViewById(R.id.vip_grow_filter_increase);
            decreaseOption = (TextView) view.findViewById(R.id.vip_grow_filter_decrease);
            increaseOption.setText("增加");
            decreaseOption.setText("减少");

            allOption.setOnClickListener(this);
            increaseOption.setOnClickListener(this);
            decreaseOption.setOnClickListener(this);

            // The initial highlight follows filterType only when the popup is built; later changes
            // to the highlight are made in onClick.
            if (filterType == 1) {
                increaseOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
            } else if (filterType == 2) {
                decreaseOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
            } else {
                allOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
            }

            filterPopup = new PopupWindow(view, (int) filterWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background, together with outside-touchable and focusable, lets a
            // touch outside the popup or the back key dismiss it.
            filterPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            // Every dismissal, whether from an option click or an outside touch, restores full
            // window opacity and undoes the dimming applied when the popup was shown.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = VipGrowDetailListActivity.this.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });

        }

        if (!filterPopup.isShowing()) {
            // The x offset is measured from the anchor's left edge, so the popup's right edge ends
            // 6 dp past the label's right edge. With a 270 px popup and a 200 px label, the offset
            // is -270 + 200 + 6 dp.
            filterPopup.showAsDropDown(filterText, (int)-filterWidth + filterText.getWidth() + DisplayUtil.dip2px(this, 6), 0);
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
        } else {
            filterPopup.dismiss();
        }
    }

    public void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.list_vip_grow_details);
        adapter = new GrowRuleAdapter(this);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        filterText = (TextView) findViewById(R.id.tv_vip_grow_filter);
        // filterType is still 0 at this point, so the label starts on the all option.
        if (filterType == 1) {
            filterText.setText("增加");
        } else if (filterType == 2) {
            filterText.setText("减少");
        } else {
            filterText.setText("全部");
        }

        // (false, true) selects only the bottom loading layout, so these labels apply to the
        // pull-up gesture that loads the next page.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

        listView.setAdapter(adapter);

        // The arguments to execute are never read; doInBackground takes offset, limit and
        // filterType as captured from the fields when the task is created.
        new LoadGrowDetailTask(this).execute();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The option ids can only arrive here after showFilterPopup has built the popup, since
        // that is where their listeners are attached, so the option fields are already set when
        // these cases run.
        switch (view.getId()) {
            case R.id.vip_grow_filter_all: {
                allOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
                increaseOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                decreaseOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                // Dismissing here also fires the dismiss listener, which restores window opacity.
                filterPopup.dismiss();
                filterText.setText("全部");
                // filterType must be updated before reloadData, because the new task copies it in
                // its constructor.
                filterType = 0;
                reloadData();
                break;
            }
            case R.id.vip_grow_filter_increase: {
                allOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                increaseOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
                decreaseOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                filterPopup.dismiss();
                filterText.setText("增加");
                filterType = 1;
                reloadData();
                break;
            }
            case R.id.vip_grow_filter_decrease: {
                allOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                increaseOption.setTextColor(getResources().getColor(R.color.comm_color_343434));
                decreaseOption.setTextColor(getResources().getColor(R.color.comm_red_FF3A51));
                filterPopup.dismiss();
                filterText.setText("减少");
                filterType = 2;
                reloadData();
                break;
            }
            case R.id.tv_vip_grow_filter: {
                showFilterPopup();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setActionListener() {
        filterText.setOnClickListener(this);

        // Starts with pull-down refresh only; the task enables pull-up paging once a page reports
        // more data.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting offset before constructing the task makes it request the first page
                // and replace the list.
                offset = 0;
                new LoadGrowDetailTask(VipGrowDetailListActivity.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the offset left by the last successful load, so the next page is fetched.
                // After a failed load offset is unchanged, so the same page is requested again.
                new LoadGrowDetailTask(VipGrowDetailListActivity.this).execute();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Fetches one page of growth records in the background and applies it to the list on the main
     * thread. The request parameters are fixed at construction, so later changes to the activity's
     * fields do not affect a task already running.
     */
    class LoadGrowDetailTask extends ActivityAsyncTask<Integer, Integer, Pagination<VipGrowRuleItem>> {

        private String errorMsg;
        private final int requestOffset;
        private final int requestLimit;
        private final int requestFilterType;
        /**
         * Value of loadGeneration right after this task incremented it. For example, two tasks
         * created in turn get 1 and 2; when task 1 finishes, loadGeneration is 2, so its result is
         * discarded.
         */
        private final int generation;

        public LoadGrowDetailTask(Context context) {
            super(context);
            requestOffset = offset;
            requestLimit = limit;
            requestFilterType = filterType;
            generation = ++loadGeneration;
        }

        @Override
        protected Pagination<VipGrowRuleItem> doInBackground(Integer... integers) {

            try {
                // Maps the filter code to the request's type string; any code other than 1 or 2
                // falls back to all.
                String type = "all";
                if (requestFilterType == 1) {
                    type = "increase";
                } else if (requestFilterType == 2) {
                    type = "decrease";
                }

                return VipRequest.getInstance().getVipGrowthRecords(requestOffset, requestLimit, type);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            // Reached only when the request threw ErrorMsgException; the null result tells
            // onPostExecute to show errorMsg instead of updating the list.
            return null;
        }

        @Override
        protected void onPostExecute(Pagination<VipGrowRuleItem> pagination) {
            super.onPostExecute(pagination);

            // Stale results are dropped before onRefreshComplete, so an older task cannot end the
            // refresh indicator of a newer load that is still running.
            if (generation != loadGeneration) {
                return;
            }

            listView.onRefreshComplete();

            if (pagination != null) {
                // Pull-up is offered only while the server reports more rows; otherwise the list
                // falls back to pull-down only.
                listView.setMode(pagination.isHasMore() ?
                        PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                // For the latest task, the field offset still equals the offset it requested,
                // because any code that changes offset before a load also starts a newer task. So
                // 0 here means a first page that replaces the list.
                if (offset == 0) {
                    adapter.setItems(pagination.getDataset());
                } else {
                    adapter.appendItems(pagination.getDataset());
                }
                // The next start is the server's returned offset plus the rows received: a page at
                // offset 20 with 13 rows gives 33, and an empty page leaves it unchanged.
                offset = pagination.getOffset() + pagination.getDataset().size();
            } else {
                // On failure the list and offset stay as they were.
                ToastUtil.showShortToast(VipGrowDetailListActivity.this, errorMsg);
            }
        }

    }

}
