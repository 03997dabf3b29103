/*
 * Shows the signed-in user's VIP trade records as a paged pull-to-refresh list. Loads start from
 * initView and from the pull gestures. LoadTradeDetailTask reads the activity's offset and limit
 * while it runs in the background. When it finishes, it replaces or appends the page depending on
 * whether offset is 0, then advances offset past the rows received. Pull-up paging is switched on
 * only while the server reports more data.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.user.vip.adapter.TradeDetailAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @ClassName VipTradeDetailListActivity
 * @Description 会员交易记录
 */
public class VipTradeDetailListActivity extends AnalyticsSupportActivity {

    private ImageButton backButton;

    private PullToRefreshListView listView;
    private TradeDetailAdapter adapter;

    /**
     * Initializers run in textual order, so limit starts at 20; nothing here changes limit or
     * pageSize afterwards.
     */
    private int pageSize = 20;
    private int limit = pageSize;
    /**
     * 0 means the next successful load replaces the list; a positive value means it appends.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_vip_trade_details);

        initView();
        setActionListener();

    }

    public void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.list_vip_trade_details);
        adapter = new TradeDetailAdapter(this);

        backButton = (ImageButton) findViewById(R.id.btn_back);

        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

        listView.setAdapter(adapter);

        // Runs with offset 0, so the first page fills the empty adapter.
        new LoadTradeDetailTask(this).execute();

    }


    public void setActionListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Only pull-down is allowed until a loaded page reports more data.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting offset makes the task fetch the first page and replace the list.
                offset = 0;
                new LoadTradeDetailTask(VipTradeDetailListActivity.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the offset from the last successful load. After a failed load offset is
                // unchanged, so the same page is fetched again.
                new LoadTradeDetailTask(VipTradeDetailListActivity.this).execute();
            }
        });

    }

    class LoadTradeDetailTask extends ActivityAsyncTask<Integer, Integer, Pagination<VipTradeDetail>> {

        private String errorMsg;

        public LoadTradeDetailTask(Context context) {
            super(context);
        }

        @Override
        protected Pagination<VipTradeDetail> doInBackground(Integer... integers) {

            try {
                // offset and limit are read from the activity when this runs, not when the task
                // was created; the user id becomes a string through concatenation with an empty
                // string.
                return VipRequest.getInstance().getVipTradeDetails(offset, limit, AccountManager.getInstance().getUserId() + "");
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            // Reached only after ErrorMsgException; the null result tells onPostExecute to show
            // errorMsg instead of touching the list.
            return null;
        }

        @Override
        protected void onPostExecute(Pagination<VipTradeDetail> pagination) {
            super.onPostExecute(pagination);

            listView.onRefreshComplete();

            if (pagination != null) {
                listView.setMode(pagination.isHasMore() ?
                        PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                if (offset == 0) {
                    adapter.setDetails(pagination.getDataset());
                } else {
                    adapter.appendDetails(pagination.getDataset());
                }
                // The next start is the server's offset plus the rows received: offset 0 with 20
                // rows gives 20, then offset 20 with 7 rows gives 27.
                offset = pagination.getOffset() + pagination.getDataset().size();
            } else {
                // On failure the list and offset stay as they were, and the user sees the server's
                // error message.
                ToastUtil.showShortToast(VipTradeDetailListActivity.this, errorMsg);
            }
        }

    }

}
