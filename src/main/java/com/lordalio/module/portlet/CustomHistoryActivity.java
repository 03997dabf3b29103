/*
 * Lists a custom column's daily stories in a pull-to-refresh list, twenty per request, using the
 * column id and orientation passed as intent extras. Pulling down resets the offset to zero and
 * reloads; pulling up requests the current offset. Each non-empty page either replaces the adapter
 * data (offset 0) or is appended, and then the offset advances by 20. The server's has_more flag
 * decides whether pull-up stays enabled, and the orientation string goes to every row when it
 * binds.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.customhistory.CustomHistoryData;
import com.lordalio.content.bean.customhistory.CustomHistoryItem;
import com.lordalio.content.net.request.HomeRequest;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.portlet.customview.CustomDailyItemView;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

public class CustomHistoryActivity extends AnalyticsSupportActivity {

    /**
     * Keys read in onCreate; callers must put the column id and orientation under these names.
     */
    public static String EXTRA_CUSTOM_ID = "customId";
    public static String EXTRA_ORIENTATION = "orientation";

    private String customId;

    private String orientation;

    /**
     * Item offset of the next page, not a page number: 0, 20, 40 and so on.
     */
    private int pageOffset = 0;

    private PullToRefreshListView listView;

    private CustomHistoryAdapter adapter;

    private void loadData() {

        // The page size of 20 matches the step added in setData, so changing one means changing
        // the other.
        HomeRequest.getInstance().fetchCustomColumn(customId, pageOffset, 20, new TYJsonResponseHandler<CustomHistoryData>() {

            @Override
            public void success(String response, CustomHistoryData customHistoryData) {
                listView.onRefreshComplete();
                // An answer without data (the server's error reply) changes nothing.
                if (customHistoryData == null) {
                    return;
                }
                // Once has_more is false, only pull-down refresh remains; a refresh that later
                // reports more data turns pull-up back on.
                listView.setMode(customHistoryData.isHas_more() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                titleBar.setTitle(customHistoryData.getCustomcolumn_name());
                setData(customHistoryData.getDailystory());
            }

            @Override
            public void end() {
                super.end();
                // A failed request ends the pull too.
                listView.onRefreshComplete();
            }

        });
    }

    private void setData(List<CustomHistoryItem> list) {
        // An empty page leaves the offset unchanged, so the next pull-up asks for the same offset
        // again.
        if (list == null || list.size() == 0) {
            return;
        }
        // Example: the first load at offset 0 replaces the data and moves the offset to 20; a
        // pull-up loads 20 and appends, giving 40; a pull-down resets to 0, so its result replaces
        // the list.
        if (pageOffset == 0) {
            adapter.updateData(list);
        } else {
            adapter.appendData(list);
        }
        pageOffset += 20;
    }

    class CustomHistoryAdapter extends ViewHolderAdapter<CustomHistoryItem> {


        public CustomHistoryAdapter(Context context) {
            // Rows come from listitem_custom_daily, whose item_view convert casts to
            // CustomDailyItemView.
            super(context, null, R.layout.listitem_custom_daily);
        }

        public void appendData(List<CustomHistoryItem> data){
            if(data != null){
                mDatas.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public void updateData(List<CustomHistoryItem> datas) {
            // The given list reference is stored directly, and later appendData calls add to it.
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder helper, CustomHistoryItem item) {
            // 填充数据
            ((CustomDailyItemView) helper.getView(R.id.item_view)).bindData(item,orientation);

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_history);
        customId = getIntent().getStringExtra(EXTRA_CUSTOM_ID);
        orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);

        listView = findView(R.id.lv_listview);
        // Starting with both modes allows pull-up before the first has_more answer arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageOffset = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        // The adapter must exist before loadData, since setData writes into it.
        adapter = new CustomHistoryAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }
}
