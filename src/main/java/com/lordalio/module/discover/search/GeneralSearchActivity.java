/*
 * Search screen that turns typing into suggestion lists and turns submitted keywords into a
 * SearchEvent posted on EventBus, while the result frame hosts a SearchContainerFragment.
 * Debounced text changes ask the presenter for tips, and the presenter answers through
 * showSearchTips and showHotWords. Each submit path (IME search key, history chip, hot word, tip
 * row, keyword prompt) goes through performSearch, which updates the persisted history, swaps the
 * index scroll view for the result frame and posts the event. The searchEnabled flag and the
 * static currentKeyword are shared between these listeners so that text set by a search does not
 * reopen the tip list.
 */
package com.lordalio.module.discover.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.FlowLayout;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.search.SearchEvent;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.search.adapter.RankAdapter2;
import com.lordalio.module.discover.search.adapter.SearchTipAdapter;
import com.lordalio.module.discover.search.contract.HotWordsView;
import com.lordalio.module.discover.search.fragment.SearchContainerFragment;
import com.lordalio.module.discover.search.presenter.HotWordsPresenterImpl;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.ad.CommonAdView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearchActivity extends BaseActivity<HotWordsPresenterImpl> implements HotWordsView {

    /**
     * Most recent first and capped at 8 by performSearch. It mirrors the AppPrefs object under
     * general_search_history and is rebuilt into chips by loadSearchHistory.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();

    /**
     * Cleared before code changes the box text (history chip, hot word, search key), so the next
     * debounced text event carrying the searched text neither fetches nor shows tips. That event
     * sets it back to true.
     */
    private boolean searchEnabled=  true;

    /**
     * Last text seen by the debounced watcher or set by a search (trimmed by performSearch). Being
     * static, it is shared by all instances of the activity and outlives each one.
     */
    public static String currentKeyword;

    @BindView(R.id.edit_search)
    public EditText editSearch;
    @BindView(R.id.search_history_flow_layout)
    FlowLayout searchHistoryFlowLayout;
    /**
     * Value of the SEARCH_KEY extra, shown as the hint in initData. Pressing search on an empty
     * box submits it unless it equals the default search text resource.
     */
    public static String intentSearchKey;
    @BindView(R.id.btn_clear)
    View btnClear;
    @BindView(R.id.ll_search_history)
    LinearLayout mLlSearchHistory;
    @BindView(R.id.lv_tip_words)
    ListView mLvTipWords;
    @BindView(R.id.btn_cancel)
    View mButtonCancel;
    @BindView(R.id.root_tip_words)
    View mRootTipWords;
    @BindView(R.id.tv_input_tip_words)
    TextView mTvInputTipWords;


    @BindView(R.id.search_result_view)
    FrameLayout mSearchResultView;

    /**
     * The list last handed to tipWordsAdapter. The tip row click handler indexes into it by
     * position, so it is always replaced together with the adapter contents.
     */
    private List<SearchTipResult.TipWords> tipWords;
    /**
     * Created in initData and hosted by showSearchResultFragment. The hot word handler asks it for
     * tab 0 before searching.
     */
    private SearchContainerFragment searchFragment;


    @BindView(R.id.grad_view_hot_search)
    WrapContentGridView mGradViewHotSearch;
    @BindView(R.id.ad_view)
    CommonAdView mAdView;

    private RankAdapter2 hotSearchAdapter;
    private SearchTipAdapter tipWordsAdapter;

    private ADProxy adProxy;
    private ScrollView scrollViewSearchIndex;
    private ImageView btnDeleteHistory;

    @Override
    protected void initViews() {
        // Kept in a static field so initData can use it as the hint and the IME search handler can
        // compare the hint against it.
        intentSearchKey = getIntent().getStringExtra("SEARCH_KEY");
    }

    /**
     * Called from initData. Sets up the tip list, history chips and hot word grid, subscribes the
     * text watcher, then either loads the ad or opens the keyboard after 500 ms.
     */
    private void initView(){
        tipWordsAdapter = new SearchTipAdapter(context);
        mLvTipWords.setAdapter(tipWordsAdapter);

        scrollViewSearchIndex = findViewById(R.id.scrollView_search_index);
        btnDeleteHistory = findViewById(R.id.btn_delete_history);

        loadSearchHistory();

        hotSearchAdapter = new RankAdapter2(this);
        mGradViewHotSearch.setAdapter(hotSearchAdapter);

        // text changes of the search box, debounced, drive the tip words
        com.jakewharton.rxbinding2.widget.RxTextView.afterTextChangeEvents(editSearch).skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .map(event -> event.view().getEditableText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyword -> {
                    // A flag left cleared by a search that did not change the box is re-armed
                    // once the text differs from the searched keyword.
                    if (!searchEnabled && !keyword.trim().equals(currentKeyword)) {
                        this.searchEnabled = true;
                    }
                    // Stored untrimmed here, while performSearch stores it trimmed; that is why
                    // the re-arm check above trims only the incoming text.
                    currentKeyword = keyword;
                    // Example: after a search key press on "ab" with no text change, the flag
                    // stays false. Typing "abc" sends an event that differs from "ab", so the flag
                    // is re-armed above and tips for "abc" are fetched right away instead of being
                    // skipped once.
                    if (searchEnabled && !TextUtils.isEmpty(currentKeyword)) {
                        presenter.loadSearchTips(keyword);
                        mRootTipWords.setVisibility(View.VISIBLE);
                        // Prompt row quoting the keyword in red; its click listener below runs
                        // performSearch on the box text.
                        mTvInputTipWords.setText(Html.fromHtml("以\"<font color=\"#EA4E3C\">" + currentKeyword + "</font>\"为关键词进行搜索"));
                    } else {
                        // Only an empty box drops the old tips, keeping the hidden list and
                        // tipWords in step. A non-empty box with the flag cleared leaves the panel
                        // as performSearch left it.
                        if (TextUtils.isEmpty(currentKeyword)){
                            this.tipWords = new ArrayList<>();
                            tipWordsAdapter.setTipWords(tipWords);
                            mRootTipWords.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(currentKeyword)) {
                        btnClear.setVisibility(View.VISIBLE);
                    } else {
                        btnClear.setVisibility(View.GONE);
                    }
                    // Re-armed after every event, so a flag cleared by a search suppresses only
                    // the one debounced event that follows. setText fires afterTextChanged at once
                    // but debounce holds the emission for 200 ms, so a handler that clears the
                    // flag right after setText still suppresses that event.
                    this.searchEnabled = true;
                });

        ClickUtil.setViewClickListener(mTvInputTipWords, v -> {
            // Clearing the flag also makes showSearchTips hide the panel if a tip response for the
            // typed text arrives after the search.
            searchEnabled = false;
            performSearch();
        });

        // The keyboard is opened automatically only when the ad is disabled.
        if (ReadBottomAdConfig.isAdEnabled()){
            loadAd();
        }else {
            editSearch.postDelayed(() -> ViewUtil.showSoftInput(editSearch), 500);
        }
    }

    /**
     * Rebuilds every chip from the stored list, so the chips always match AppPrefs. An empty list
     * hides both the history header and the flow layout.
     */
    private void loadSearchHistory() {
        searchHistory.clear();
        // A null result is treated as an empty history. The cast relies on performSearch and the
        // delete button having saved an ArrayList of strings.
        ArrayList<String> list = (ArrayList<String>)AppPrefs.getInstance().getObject("general_search_history");
        if (list != null) {
            searchHistory.addAll(list);
        }

        if (searchHistory.size() == 0) {
            mLlSearchHistory.setVisibility(View.GONE);
            searchHistoryFlowLayout.setVisibility(View.GONE);
        } else {
            // The header mLlSearchHistory is not made visible here; performSearch does that.
            searchHistoryFlowLayout.setVisibility(View.VISIBLE);
            searchHistoryFlowLayout.removeAllViews();

            for (String entry : searchHistory) {
                TextView textView = new TextView(this);
                textView.setText(entry);
                textView.setTextColor(getResources().getColor(R.color.gray));
                textView.setPadding(DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 6), DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 6));
                textView.setBackgroundResource(R.drawable.shape_bg_search_history);
                textView.setOnClickListener(historyClickListener);
                searchHistoryFlowLayout.addView(textView);
            }

        }
    }

    /**
     * Chip click puts the trimmed chip text into the box and searches it, which also moves that
     * entry to the front of the history.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if(view instanceof  TextView){

                editSearch.setText(((TextView)view).getText().toString().trim());
                performSearch();
                editSearch.setSelection(editSearch.getText().toString().length());
                // Cleared after performSearch; the text event from setText is still waiting in the
                // 200 ms debounce, so it is suppressed.
                searchEnabled = false;
                try {
                    JSONObject objectData = new JSONObject();
                    // currentKeyword now holds the chip text, set by performSearch.
                    objectData.put("searchText", currentKeyword);
                    SensorsTracker.getInstance().trackEvent(SensorsTracker.searchHisClickEvent, objectData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UmengAnalytics.onEventWithParam(GeneralSearchActivity.this,"search_history","hotWord",currentKeyword);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };


    @Override
    protected void initData() {
        mGradViewHotSearch.setBackgroundColor(Color.WHITE);
        mGradViewHotSearch.setGravity(Gravity.CENTER);
        mGradViewHotSearch.setNumColumns(2);
        mGradViewHotSearch.setVerticalScrollBarEnabled(false);

        initView(); //初始化界面事件
        setActionListener();
        presenter.loadHotWords();
        // The result frame starts hidden; performSearch reveals it.
        mSearchResultView.setVisibility(View.GONE);

        //初始化搜索框架界面
        searchFragment = SearchContainerFragment.resetFlags();
        showSearchResultFragment();
        // Only a hint: the box stays empty until the user types, or presses search on an empty
        // box.
        if (intentSearchKey != null) {
            editSearch.setHint(intentSearchKey);
        }
    }

    private void setActionListener() {
        // Returns to the index view. The emptied text then makes the debounced watcher clear the
        // tips and hide this button.
        ClickUtil.setViewClickListener(btnClear, v -> {
            editSearch.setText("");
            mRootTipWords.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.GONE);
            scrollViewSearchIndex.setVisibility(View.VISIBLE);
        });
        ClickUtil.setViewClickListener(mButtonCancel, v -> {
            SensorsTracker.getInstance().onEventValue(SensorsTracker.searchCancelClickEvent);
            finish();
        });
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Example: launched with SEARCH_KEY "abc" and an empty box, pressing search fills
                // the box with abc and searches it. If the key equals the default search text, it
                // stays a hint and the empty-keyword toast shows.
                if (editSearch.getHint() != null
                        && TextUtils.isEmpty(editSearch.getText())
                        && editSearch.getHint().equals(intentSearchKey)
                        && !editSearch.getHint().equals(getResources().getString(R.string.main_local_default_search_text))) {
                    editSearch.setText(intentSearchKey);
                    //设置光标位置
                    editSearch.setSelection(editSearch.getText().toString().length());
                }
                // Empty and whitespace-only text both end in the same toast, and no search runs.
                if (editSearch.getEditableText() == null || editSearch.getEditableText().toString().length() <= 0) {
                    ToastUtil.showShortToast(GeneralSearchActivity.this, "搜索关键字不能为空");
                } else {
                    if (editSearch.getEditableText().toString().trim().length() > 0) {
                        searchEnabled = false;
                        performSearch();
                        try {
                            JSONObject objectData = new JSONObject();
                            objectData.put("searchText", currentKeyword);
                            SensorsTracker.getInstance().trackEvent(SensorsTracker.searchGoClickEvent, objectData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtil.showShortToast(GeneralSearchActivity.this, "搜索关键字不能为空");
                    }
                }
                // The search action is consumed in every case; other IME actions return false and
                // get default handling.
                return true;
            }
            return false;
        });
        mGradViewHotSearch.setOnItemClickListener((parent, view, position, id) -> {
            if (searchFragment != null){
                // Switches the result fragment to its first tab before the new search is posted.
                searchFragment.selectTab(0);
            }
            searchEnabled = false;
            // The clicked grid item is used as the keyword; it is put in the box because
            // performSearch reads the box, not this field.
            currentKeyword = (String) parent.getItemAtPosition(position);
            editSearch.setText(currentKeyword);
            performSearch();
            editSearch.setSelection(currentKeyword.length());
            UmengAnalytics.onEventWithParam(this,"search_hot","keyword",currentKeyword);
            try {
                JSONObject objectData = new JSONObject();
                objectData.put("searchText", currentKeyword);
                objectData.put("pageType", "搜索");
                objectData.put("pageName", "搜索");
                objectData.put("sectionId", "hotSearch");
                objectData.put("moduleName", "热门搜索");
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchHotClickEvent, objectData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        // Saves the emptied list; loadSearchHistory then hides the whole history area.
        ClickUtil.setViewClickListener(btnDeleteHistory, v -> {
            searchHistory.clear();
            AppPrefs.getInstance().saveObject("general_search_history", searchHistory);
            loadSearchHistory();
            SensorsTracker.getInstance().onEventValue(SensorsTracker.searchTrashClickEvent);
        });
        mLvTipWords.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the list last set by the watcher or by showSearchTips.
            SearchTipResult.TipWords tipWord = tipWords.get(position);
            UmengAnalytics.onEventWithParam(this,"search_history","hotWord",currentKeyword);
            JSONObject objectData = new JSONObject();
            try {
                // "title" runs a normal search on the box text, while book, tag and user open
                // their screens and add id and title to the tracking data. For title and unknown
                // types the tracking data is sent empty.
                switch (tipWord.item_type){
                    case "title":
                        searchEnabled = false;
                        performSearch();
                        break;
                    case "book":
                        BookIndexActivity.launch(context, tipWord.item_id);
                        objectData.put("bookId", tipWord.item_id);
                        objectData.put("bookName", tipWord.title);
                        break;
                    case "tag":
                        CategoryBookListActivity.startFromCategory(context, "tag", "" + tipWord.item_id, tipWord.title, false, "");
                        objectData.put("tagId", tipWord.item_id);
                        objectData.put("tag", tipWord.title);
                        break;
                    case "user":
                        Intent intent = new Intent(context, FriendHomeActivity.class);
                        intent.putExtra(FriendHomeActivity.EXTRA_UID, tipWord.item_id);
                        context.startActivity(intent);
                        objectData.put("authorId", tipWord.item_id);
                        objectData.put("authorName", tipWord.title);
                        break;
                    default:
                        break;
                }
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchAssClickEvent, objectData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    @Override
    public void onBackPressed() {
        ViewUtil.hideSoftInput(scrollViewSearchIndex);
        if (mSearchResultView.getVisibility() == View.VISIBLE) {
            mSearchResultView.setVisibility(View.GONE);
            scrollViewSearchIndex.setVisibility(View.VISIBLE);
        } else if (scrollViewSearchIndex.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_search;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only when loadAd ran, which happens only with the ad config enabled.
        if (adProxy != null) {
            adProxy.onDestoryAD();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key to onBackPressed and consumes it, so the two-level back also applies
        // to the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Launcher; showSearch becomes the SEARCH_KEY extra that initViews reads.
     */
    public static void start(Context context, String showSearch) {
        Intent intent = new Intent(context, GeneralSearchActivity.class);
        intent.putExtra("SEARCH_KEY", showSearch);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbarMenu() {
    }


    /**
     * Shared by every submit path. It reads the box rather than a parameter, so each caller puts
     * its keyword in the box first.
     */
    private void performSearch() {
        mRootTipWords.setVisibility(View.GONE);
        mLlSearchHistory.setVisibility(View.VISIBLE);
        currentKeyword = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(currentKeyword)) {
            // Empty text is not stored in the history.
        } else if (searchHistory.contains(currentKeyword)) {
            // Duplicate: the entry moves to the front and the size stays the same.
            searchHistory.remove(currentKeyword);
            searchHistory.add(0, currentKeyword);
        } else {
            // Example: with 8 stored entries, a new keyword makes 9 and the oldest, now at index
            // 8, is dropped.
            searchHistory.add(0, currentKeyword);
            if (searchHistory.size() > 8) {
                searchHistory.remove(searchHistory.size() - 1);
            }
        }
        // Saved and reloaded even for empty text, so the chips are rebuilt on every search.
        AppPrefs.getInstance().saveObject("general_search_history", searchHistory);
        loadSearchHistory();

        ViewUtil.hideSoftInput(editSearch);
        if (scrollViewSearchIndex.getVisibility() == View.VISIBLE) {
            scrollViewSearchIndex.setVisibility(View.GONE);
        }
        mSearchResultView.setVisibility(View.VISIBLE);
        // For empty text, submitSearch only shows a toast; the result frame is already visible by
        // then.
        submitSearch(currentKeyword);
    }

    /**
     * Hides then shows searchFragment in one transaction. It is added under the tag only when the
     * manager holds no fragment with that tag.
     */
    private void showSearchResultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideSearchFragment(transaction);

        String tag = "SearchContainerFragment";
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(R.id.search_result_view, searchFragment, tag);
        }
        transaction.show(searchFragment);
        transaction.commit();

    }

    private void hideSearchFragment(FragmentTransaction transaction) {
        transaction.hide(searchFragment);
    }


    private void submitSearch(String keyword) {
        // An empty keyword never reaches EventBus; subscribers to SearchEvent see only non-empty
        // text.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShortToast(context, "请输入搜索内容");
        } else {
            EventBus.getDefault().post(new SearchEvent(keyword));
        }
    }


    private void loadAd() {
        // Builds the proxy only once; later calls do nothing while it exists.
        if (adProxy == null){
            mAdView.setVisibility(View.VISIBLE);
            // A channel is picked for the location_search slot, and the proxy is built with that
            // channel's extra data and order.
            String mPickedChannel = AdChannelPicker.pickChannel("location_search");
            adProxy = ADProxyFactory.create("location_search", mPickedChannel, AdChannelPicker.getChannelExtra("location_search", mPickedChannel), AdChannelPicker.getChannelOrder("location_search", mPickedChannel));
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData data) {
                    super.onADLoaded(data);
                    // The ad view receives the proxy only after a successful load.
                    mAdView.setAdData(adProxy);
                }

                @Override
                public void onAdFailed(String code) {
                    super.onAdFailed(code);
                }

                @Override
                public void onAdDismiss() {
                }
            });
            adProxy.loadAD(context, BaseApp.getApp());
        }
    }

    @Override
    public void showSearchTips(SearchTipResult entity) {
        // Presenter callback for loadSearchTips. A response that arrives after a search cleared
        // the flag, or after the box was emptied, hides the panel instead of showing stale tips.
        if (searchEnabled && !TextUtils.isEmpty(currentKeyword)) {
            tipWords = new ArrayList<>();
            // Null or empty data gives an empty list, and the panel is still shown.
            if (entity.data != null && entity.data.size() > 0) {
                tipWords.addAll(entity.data);
            }
            tipWordsAdapter.setTipWords(tipWords);
            mRootTipWords.setVisibility(View.VISIBLE);
        }else {
            mRootTipWords.setVisibility(View.GONE);
        }
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void showHotWords(HotSearchWords transform) {
        // Null responses are ignored. A non-empty list saves its first word through
        // AppPrefs.setFirstHotWord before filling the grid.
        if (transform != null && transform.data != null) {
            List<String> data = transform.data;
            if (data.size() != 0) {
                AppPrefs.getInstance().setFirstHotWord(data.get(0));
            }
            hotSearchAdapter.setItems(data);
        }
    }
}
