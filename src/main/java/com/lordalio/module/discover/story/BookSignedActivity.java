/*
 * Lists the books of one block, passed in the intent as a Plates extra under "BlockInfo": it shows
 * the block title, picks the default API url and sort label, and pages through books with
 * pull-to-refresh. onCreate runs initView before bindPlates, because bindPlates sets the adapter
 * on the list view. It runs bindPlates before loadCache and reloadBooks, because both read apiUrl
 * and the adapter. LoadBooksTask fetches pages on an AsyncTask, and its onPostExecute takes offset
 * and pageCount from each reply. Only a first page clears the list and rewrites the cache. A popup
 * offers two orders, mapped to the first and second entries of the block's API list.
 */
package com.lordalio.module.discover.story;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Plates;
import com.lordalio.content.bean.PlatesApi;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.BookRecommendRequest;
import com.lordalio.module.discover.story.adapter.BookListAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookSignedActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Number of books asked for per page; pageCount goes back to this value whenever loading
     * restarts from the top.
     */
    private static final Integer PAGE_SIZE = 20;
    private View backButton;
    private TextView bookBlockTitle;
    private TextView sortButton;

    private PopupWindow popupWindow = null;
    TextView latestItem;
    TextView hotItem;
    private PullToRefreshListView refreshListView;
    private ListView bookListView;
    private BookListAdapter adapter;
    /**
     * Path of the list being shown. LoadBooksTask, saveCache and loadCache all read it, and the
     * popup items replace it.
     */
    private String apiUrl;
    private String orderName;
    private Plates plates;
    /**
     * API entries of the block, in the order the popup relies on: index 0 serves the latest order
     * and index 1 the hot order.
     */
    ArrayList<PlatesApi> apiUrls;


    /**
     * Offset and count of the last page the server returned. A pull-up asks for offset plus
     * pageCount, so a reply with offset 20 and count 20 leads to a request at 40.
     */
    private int offset = 0;
    private int pageCount = PAGE_SIZE;

    private void initView() {
        backButton = findViewById(R.id.back_button);
        bookBlockTitle = (TextView) findViewById(R.id.title_text);
        sortButton = (TextView) findViewById(R.id.sort_button);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listView);
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        // Only pull-down is enabled at first; onPostExecute turns on pull-up once a reply reports
        // more pages.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0, so its reply clears the list in onPostExecute.
                offset = 0;
                pageCount = PAGE_SIZE;
                new LoadBooksTask().execute(offset, pageCount);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the last one loaded, using the offset and count
                // the server reported.
                new LoadBooksTask().execute(offset + pageCount, pageCount);
            }
        });
        bookListView = refreshListView.getRefreshableView();
    }

    private void dismissPopup() {
        // The window stays null until showPopup first builds it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    private void hideSortButton(){
        sortButton.setVisibility(View.GONE);
    }
    private void bindPlates(){
        // Without plates the title, sort label and apiUrl stay unset, but the adapter below is
        // still created for the later loads to use.
        if (plates != null) {
            bookBlockTitle.setText(plates.getTitle());
            apiUrls=plates.getApiUrls();

            // The first entry marked default wins; if none is marked, orderName and apiUrl keep
            // their previous values, which are null on first bind.
            int l=apiUrls==null?0:apiUrls.size();
            for (int i = 0; i<l; i++) {
                PlatesApi api=apiUrls.get(i);
                if(api.isDefault()){
                    orderName=api.getOrder_name();
                    apiUrl=api.getUrl();
                    break;
                }

            }
            sortButton.setText(""+orderName);
            // With exactly one API entry there is no other order to switch to, so the sort button
            // is hidden.
            if(l==1){
                hideSortButton();
            }
        }
        // Starts with no books; rows arrive from the cache or from LoadBooksTask.
        adapter = new BookListAdapter(this, null);
        bookListView.setAdapter(adapter);
    }

    private void showPopup() {
        // The popup is built once and reused on later taps, and its two items are routed to this
        // activity's onClick.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View contentView = layoutInflater.inflate(R.layout.popup_layout_for_booklist, null);
            hotItem = (TextView) contentView.findViewById(R.id.popup_rank_hot_item);
            latestItem = (TextView) contentView.findViewById(R.id.popup_rank_latest_item);
            hotItem.setOnClickListener(this);
            latestItem.setOnClickListener(this);
            // Popup width is one third of the screen width.
            popupWindow = new PopupWindow(contentView, DisplayUtil.getScreenSize(this)[0] / 3,
                    LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Anchored below the title bar and shifted right by four fifths of the screen width minus
        // DisplayUtil.dip2px(this, 8.0F); on a 1080px-wide screen that is 864px minus that value.
        popupWindow.showAsDropDown(findViewById(R.id.title_rel),
                DisplayUtil.getScreenSize(this)[0] * 4 / 5 - DisplayUtil.dip2px(this, 8.0F), 0);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Views are matched by identity. latestItem and hotItem are null until the popup is first
        // built, and a clicked view is never null.
        if (v == backButton) {
            onBackPressed();
        } else if (v == sortButton) {
            showPopup();
        } else if (v == latestItem) {
            dismissPopup();
            sortButton.setText("最新");
            // The latest order uses the first API entry; with an empty or missing list the label
            // changes but no reload runs.
            if(this.apiUrls!=null && this.apiUrls.size()>=1){
                this.apiUrl=this.apiUrls.get(0).getUrl();
                reloadBooks();
            }
        } else if (v == hotItem) {
            dismissPopup();
            sortButton.setText("最热");
           // The hot order uses the second API entry, so it needs at least two entries before it
           // reloads.
           if(this.apiUrls!=null && this.apiUrls.size()>=2){
                this.apiUrl=this.apiUrls.get(1).getUrl();
                reloadBooks();
            }
        }
        // Every click is reported to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        // The extra may be absent, in which case plates is null and bindPlates skips the block
        // setup.
        plates = (Plates) getIntent().getSerializableExtra("BlockInfo");
        initView();
        setListener();
        bindPlates();
        // Books cached for the default apiUrl are shown before the network request for the first
        // page is sent.
        loadCache();
        reloadBooks();
    }

    public void reloadBooks() {
        // Scrolls to the top, then requests the first page; only a reply at offset 0 clears the
        // list.
        bookListView.setSelection(0);
        offset = 0;
        pageCount = PAGE_SIZE;
        new LoadBooksTask().execute(offset, pageCount);
    }

    /**
     * Takes the offset and count as its two parameters. It fetches the page off the main thread,
     * then updates the list and refresh state on the main thread.
     */
    public class LoadBooksTask extends
            AsyncTask<Integer, Integer, Pagination<ReadBook>> {
        /**
         * Set in doInBackground when the request throws ErrorMsgException, and shown as a toast
         * when no page comes back.
         */
        private String errorMessage;
        private Dialog loadingDialog;

        @Override
        protected Pagination<ReadBook> doInBackground(Integer... params) {
            // Stays null when ErrorMsgException is caught; onPostExecute treats null as a failed
            // load.
            Pagination<ReadBook> page = null;
            try {
                page = BookRecommendRequest.getInstance().getBooksByPath(
                        apiUrl, params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return page;
        }

        @Override
        protected void onPreExecute() {
            // The dialog appears only when the list is empty, for example on a first load with no
            // cache. Loads into a filled list rely on the pull indicator instead.
            if (adapter != null && adapter.getCount() <= 0) {
                loadingDialog = new Dialog(BookSignedActivity.this,
                        R.style.loadingDialog);
                loadingDialog.setContentView(R.layout.loading);
                loadingDialog.setCancelable(true);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView textView = (TextView) loadingDialog
                        .findViewById(R.id.load_text);
                textView.setText("正在加载...");
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Pagination<ReadBook> result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Ends the pull animation whether or not a page arrived.
            refreshListView.onRefreshComplete();

            if (result != null) {

                // The server's offset and count, not the requested ones, become the base for the
                // next pull-up.
                offset = result.getOffset();
                pageCount = result.getCount();
                // Offset 0 marks a first page: old rows are removed and this page becomes the
                // cache entry for the current apiUrl.
                if (offset == 0) {
                    adapter.clear();
                    saveCache((List) result
                            .getDataset());
                }
                adapter.appendBooks((List) result.getDataset());
                // Pull-up stays enabled only while the server reports more pages; otherwise only
                // pull-down remains.
                refreshListView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH
                        : PullToRefreshBase.Mode.PULL_FROM_START);

            } else {
                // Shows the message captured in doInBackground.
                ToastUtil.showShortToast(BookSignedActivity.this, errorMessage);
            }

        }
    }

    /**
     * Serializes the given books to JSON and stores them under "storyrank-" plus apiUrl, so a url
     * u is stored as "storyrank-u". Any exception is printed and ignored, leaving the previous
     * cache entry in place.
     */
    public void saveCache(List<ReadBook> result) {
        try {
            String cacheKey = "storyrank-" + apiUrl;
            // The anonymous TypeToken subclass keeps the ReadBook element type, which Gson needs
            // to write and read the list.
            Type type = new TypeToken<List<ReadBook>>() {
            }.getType();
            Gson gson = new Gson();
            String data = gson.toJson(result, type);
            TangYuanApp.getInstance().setUrlCache(data, cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the key that saveCache writes for the current apiUrl and replaces the adapter's rows
     * only when JSON exists and parses to a non-null list. Any exception is printed and the list
     * is left as it was.
     */
    public void loadCache() {
        try {
            String cacheKey = "storyrank-" + apiUrl;
            String cachedJson=TangYuanApp.getInstance().getUrlCache(cacheKey);
            if(cachedJson!=null){
                Type type = new TypeToken<List<ReadBook>>() {
                }.getType();
                Gson gson = new Gson();
                List<ReadBook> list = gson.fromJson(cachedJson, type);
                if (list != null) {
                    adapter.replaceBooks(list);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
