/*
 * Shows a pull-to-refresh grid of campaign carousel items and opens an item's target route when it
 * is tapped. On creation it first shows any cached first page, then always fetches page one from
 * the network. Each PageLoadTask request passes the activity's offset and page size and stores
 * page one as JSON under cacheKey. When a task finishes it either replaces or appends the
 * adapter's items, depending on whether offset was 0. It then moves offset past the loaded items
 * and enables pull-up paging only while the server reports more data.
 */
package com.lordalio.module.discover.campaign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.net.request.BookRecommendRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.campaign.carousel.CampaignAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.List;

public class CampaignListActivity extends AnalyticsSupportActivity {
    private PullToRefreshGridView listView;
    private CampaignAdapter adapter;
    /**
     * Offset of the next page to request. Pull-down resets it to 0, and each successful
     * PageLoadTask moves it forward.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * The key is the class's simple name plus an underscore. The cache task reads it and the page
     * task writes it, so both always see the same entry.
     */
    private String cacheKey = CampaignListActivity.class.getSimpleName() + "_";

    private void initView() {
        listView = (PullToRefreshGridView)findViewById(R.id.list);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        listView.setEmptyView(emptyView);
        // Starts with pull-down only. Pull-up loading is switched on later, in onPostExecute, once
        // a page reports hasMore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new CampaignAdapter(this, false);
        listView.setAdapter(adapter);
    }

    private void setActionListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // With offset set to 0, onPostExecute replaces the grid's items instead of
                // appending, and the fresh first page is written back to the cache.
                offset = 0;
                new PageLoadTask(cacheKey).execute(offset, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Continues from the offset left by the previous successful load. It is reachable
                // only after the mode has been switched to BOTH.
                new PageLoadTask(cacheKey).execute(offset, pageSize);
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Carousel objects, and each one carries its own route
                // target. A null item is ignored, but the tap is still tracked.
                Carousel item = (Carousel) parent.getAdapter().getItem(position);
                if (item != null) {
                    RouteLauncher.launch(CampaignListActivity.this, item.getTarget());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.discover_campaign_list);
        titleBar.setTitle("精彩活动");

        initView();
        setActionListener();
        // Loads from the cache first so the grid can show the last first page at once.
        // CacheLoadTask.onPostExecute then starts the network load.
        new CacheLoadTask().execute(cacheKey);
    }

    /**
     * Fetches one page off the main thread. Params are (offset, pageSize). A null result means the
     * request failed, and errorMessage then holds the server's message.
     */
    class PageLoadTask extends AsyncTask<Integer, Integer, Pagination<Carousel>>{
        private String errorMessage;
        private String cacheKey;
        private TipDialog loadingDialog;

        public PageLoadTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        protected Pagination<Carousel> doInBackground(Integer... params) {
            // The offset and page size are copied from the execute arguments. A later change to
            // the activity's offset field does not affect this request.
            int offset = params[0];
            int pageSize = params[1];
            try {
                Pagination<Carousel> carouselPagination = BookRecommendRequest.getInstance().getCarousels(offset, pageSize);
                // Only the first page is cached, so the cache always mirrors the top of the list.
                if (offset == 0) {
                    List<Carousel> carouselList = carouselPagination.getDataset();
                    if (carouselList != null) {
                        cacheDataset(carouselList);
                    }
                }
                return carouselPagination;
            } catch (ErrorMsgException e) {
                // The error is kept for onPostExecute, which shows it as a toast. Returning null
                // tells onPostExecute to skip the list update.
                errorMessage = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // No dialog is created or shown while the activity is flagged as stopped. The check is
            // repeated before show() in case the flag changed while the dialog was being built.
            if(isActivityStopped){
                return;
            }
            errorMessage = null;
            if(loadingDialog == null){
                loadingDialog = new TipDialog(CampaignListActivity.this, "正在加载 ...");
            }
            if(isActivityStopped){
                return;
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Pagination<Carousel> result) {
            // Once the activity is stopped, the result is dropped, the dialog is left alone and
            // the refresh indicator is not reset.
            if(isActivityStopped){
                return;
            }
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            listView.onRefreshComplete();

            if (result != null) {
                Collection<Carousel> list = result.getDataset();

                // This reads the activity's offset field, not the task's argument, so a pull-down
                // that reset it to 0 makes this result replace the list.
                if (offset == 0) {
                    adapter.setCarousels(list);
                } else {
                    adapter.addCarousels(list);
                }
                // The next offset is the server's offset plus the items received. For example,
                // offset 20 with 20 items makes the next request start at 40.
                offset = result.getOffset() + list.size();
                // BOTH enables pull-up for the next page. Going back to PULL_FROM_START stops
                // further paging once the last page arrives.
                listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (StringUtil.isNotBlank(errorMessage)) {
                ToastUtil.showShortToast(CampaignListActivity.this, errorMessage);
            }
        }

        /**
         * Serializes the page as a JSON list of Carousel. Any failure is printed and otherwise
         * ignored, so caching never breaks the load.
         */
        private void cacheDataset(List<Carousel> datas) {
            try {
                Gson gson = new Gson();
                String cacheJson = gson.toJson(datas, new TypeToken<List<Carousel>>() {}.getType());
                TangYuanApp.getInstance().setUrlCache(cacheJson, cacheKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从缓存中获取数据
     */
    class CacheLoadTask extends AsyncTask<String, Integer, List<Carousel>>{
        @Override
        protected List<Carousel> doInBackground(String... params) {
            // params[0] is the cache key. A blank or missing entry returns null and leaves the
            // grid empty until the network load finishes.
            String cacheKey = params[0];
            String cacheJson = TangYuanApp.getInstance().getUrlCache(cacheKey);
            if (StringUtil.isNotBlank(cacheJson)) {
                Gson gson = new Gson();
                return gson.fromJson(cacheJson, new TypeToken<List<Carousel>>() {}.getType());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Carousel> result) {
            if (result != null) {
                adapter.setCarousels(result);
            }
            // The network load runs whether or not the cache hit. offset is still 0 here, so its
            // result replaces the cached items.
            new PageLoadTask(cacheKey).execute(offset, pageSize);
        }
    }
}
