/*
 * Searches stories by keyword and lists the results page by page. A keyword comes from the text
 * box or from a tapped history entry. search moves it to the front of the stored history list,
 * saves that list through AppPrefs, and then startSearch runs a SearchTask. offset and count are
 * shared by all paging. A new search resets them, a pull-up advances them, a successful result
 * overwrites them with the server's values, and a failed pull-up rolls them back. Tapping a result
 * opens that story's index screen, and tapping a history entry runs the search again with that
 * word.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SearchStoryActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private EditText searchEdit;
    private TextView searchButton;
    private ImageView backButton;
    private ImageView clearSearchButton;

    private View historyHint;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private ImageView clearHistoryButton;

    private PullToRefreshListView resultList;
    private StoryAdapter resultAdapter;

    /**
     * Newest keyword first. It is loaded from and saved to the same preference key that
     * loadHistory reads and search writes.
     */
    private ArrayList<String> searchHistory = new ArrayList<String>();
    private int pageSize = 20;
    private int offset = 0;
    /**
     * count is the size of the last page requested or returned, so a pull-up can step offset past
     * it.
     */
    private int count = pageSize;
    private String keyword = "";

    /**
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchStoryActivity.class);
        context.startActivity(intent);
    }

    private void loadHistory() {
        // The stored object is cast unchecked to a list of strings; a null result means nothing
        // was saved yet.
        ArrayList<String> searchHistory_ = (ArrayList<String>)AppPrefs.getInstance().getObject("general_search_story_history");
        if(searchHistory_ != null) {
            searchHistory.addAll(searchHistory_);
        }
        historyAdapter = new HistoryAdapter(this, searchHistory);
        historyList.setAdapter(historyAdapter);

        // The history hint is hidden when there are no saved keywords.
        if(searchHistory.size() == 0){
            historyHint.setVisibility(View.GONE);
        }

    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.imgv_search_back_btn);
        searchEdit = (EditText) findViewById(R.id.edt_search_content);
        clearSearchButton = (ImageView) findViewById(R.id.imgv_search_clear_btn);
        searchButton = (TextView) findViewById(R.id.tv_search_btn);

        historyHint = findViewById(R.id.layout_hint_view);
        clearHistoryButton = (ImageView) findViewById(R.id.imgv_search_history_clear_btn);
        historyList = (ListView) findViewById(R.id.lsv_search_history);

        resultList = (PullToRefreshListView) findViewById(R.id.pull_refresh_lsv_search_result);
        // The (false, true) proxy is the end-of-list loading layout, so these labels apply to
        // pull-up only.
        resultList.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
        resultList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
        resultList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
        resultList.setEmptyView(getLayoutInflater().inflate(R.layout.view_empty_search, null));

        resultAdapter = new StoryAdapter(this, null);
        resultList.setAdapter(resultAdapter);

        loadHistory();
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts where the last one ended. For example, offset 0 with count
                // 20 requests offset 20 and count 20.
                offset += count;
                // Each task captures the keyword at creation time, so editing the box during
                // loading does not change this request.
                new SearchTask(SearchStoryActivity.this, keyword).execute(offset, count);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false lets other editor
                // actions keep their default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search(null);
                    return true;
                }
                return false;
            }
        });
    }

    private void startSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the request so it does not cover the results.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Resetting offset to 0 makes onPostExecute treat the result as a first page and replace
        // the list instead of appending.
        offset = 0;
        count = pageSize;
        new SearchTask(SearchStoryActivity.this, keyword).execute(offset, count);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_search_back_btn:
                onBackPressed();
                break;
            case R.id.imgv_search_clear_btn:
                searchEdit.setText("");
                break;
            case R.id.tv_search_btn:
                //以文本框文字为搜索词
                search(null);
                break;
            // Clearing empties the list, saves the empty list so the next launch starts clean,
            // hides the hint, and shows the results list.
            case R.id.imgv_search_history_clear_btn:
                searchHistory.clear();
                AppPrefs.getInstance().saveObject(
                        "general_search_story_history", searchHistory);
                historyHint.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaomi_search);
        initView();
        setActionListener();
    }


    /**
     * 开始搜索
     * @param clickText  点击的历史关键字，为空时以文本框文字为搜索词
     */
    private void search(String clickText) {
        // With blank clickText the box supplies the keyword. Otherwise the field already holds the
        // word the history item set before calling this.
        if(StringUtil.isBlank(clickText)){
            keyword = searchEdit.getText().toString().trim();
        }

        if(StringUtil.isBlank(keyword)){
            ToastUtil.showShortToast(this, "请输入关键字");
            return;
        }

        // Removing an existing copy first keeps each keyword once and moves it to the front.
        if (searchHistory.contains(keyword)) {
            searchHistory.remove(keyword);
        }
        searchHistory.add(0, keyword);
        // The size is read again on every pass. With six entries, a single removal drops the
        // oldest and the loop stops at five.
        if (searchHistory.size() > 5) {
            for (int i = 0; i < searchHistory.size() - 5; i++) {
                searchHistory.remove(searchHistory.size() - 1);
            }
        }
        AppPrefs.getInstance().saveObject("general_search_story_history", searchHistory);

        startSearch();
    }

    /**
     * 搜索故事异步任务类
     */
    class SearchTask extends ActivityAsyncTask<Integer, Integer, Pagination<ReadStory>> {

        /**
         * This shadows the activity's keyword field, so the request uses the word captured at
         * construction.
         */
        private String keyword;
        /**
         * Set only when the request throws ErrorMsgException; a null result then carries this text
         * to the toast.
         */
        private String errorMessage;

        /**
         *
         * @param context 上下文对象 一般为activity
         * @param keyword 搜索关键字
         */
        public SearchTask(Context context, String keyword) {
            super(context);
            this.keyword = keyword;
        }

        @Override
        protected Pagination<ReadStory> doInBackground(Integer... params) {

            try {
                // params[0] is the offset and params[1] the count, in the order execute passes
                // them.
                return StoryNetRequest.getInstance().searchStories(keyword,
                        params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                this.errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Pagination<ReadStory> searchPagination) {
            super.onPostExecute(searchPagination);
            // The refresh indicator is stopped on both success and failure, so a failed pull-up
            // does not leave it spinning.
            resultList.onRefreshComplete();
            if(searchPagination != null){
                historyHint.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                // The server's offset and count replace the local ones. For example, a reply with
                // offset 20 and count 20 makes the next pull-up ask for offset 40.
                offset = searchPagination.getOffset();
                count = searchPagination.getCount();
                // Pull-up stays enabled only while the server reports more results.
                resultList.setMode(searchPagination.isHasMore() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
                // The first page replaces the whole list; later pages are appended.
                if (offset == 0) {
                    resultAdapter.updateData(searchPagination.getDataset());
                } else {
                    resultAdapter.addData(searchPagination.getDataset());
                }
            }
            else{
                // A failed pull-up gives back its page, so the next pull-up asks for it again.
                if (offset != 0) offset -= count;
                // The toast shows the message captured in doInBackground.
                ToastUtil.showShortToast(SearchStoryActivity.this, errorMessage);
            }
        }
    }

    /**
     * 故事列表适配器
     */
    class StoryAdapter extends ViewHolderAdapter<ReadStory>{

        public StoryAdapter(Context context, List<ReadStory> stories) {
            // Results reuse the shelf list item layout.
            super(context, stories, R.layout.item_fragment_shelf_list);
        }

        @Override
        public void convert(ViewHolder holder,final ReadStory story) {
            ImageLoadUtil.displayImage((ImageView) holder
                    .getView(R.id.imgv_story_cover), story.getCover_url(),
                    R.drawable.bg_general_image_light_back);
            holder.setText2(R.id.tv_story_name, story.getName());
            holder.setText2(R.id.tv_story_type,
                    story.getGenre_name());
            holder.setText2(R.id.tv_item_story_owner, story.getOwner_nickname());
            // The read count is shown with the "阅读" suffix, as in "120阅读".
            holder.setText2(R.id.tv_item_story_read_count, story.getRead_count()+"阅读");

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Only the story id is passed; the index screen takes the story from there.
                    StoryIndexActivity.launch(SearchStoryActivity.this, story.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void updateData(List<ReadStory> stories) {
            // A null list is ignored and leaves the current results on screen; otherwise the
            // contents are replaced in place and redrawn.
            if (stories != null) {
                mDatas.clear();
                mDatas.addAll(stories);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 搜索历史适配器
     */
    class HistoryAdapter extends ViewHolderAdapter<String>{

        public HistoryAdapter(Context context, List<String> datas) {
            // The one-argument form fixes the layout to the history item.
            this(context, datas, R.layout.item_general_search_history);
        }

        public HistoryAdapter(Context context, List<String> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void updateData(List<String> datas) {
            // As with StoryAdapter, null input keeps the existing entries.
            if (datas != null) {
                mDatas.clear();
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @Override
        public void convert(ViewHolder holder, final String item) {
            holder.setText2(R.id.tv_search_history_keyword , item);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The outer keyword is set before calling search because search reads the box
                    // only when given blank text. The tapped word also moves to the front of the
                    // history.
                    keyword = item;
                    search(keyword);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
