/*
 * Shows book search results as a paged list and splices one ad row into each non-empty page. The
 * keyword is read from GeneralSearchActivity.currentKeyword in initView and replaced by each
 * SearchEvent. pageIndex goes back to 0 on refresh or a new keyword, goes up by one on load more,
 * and goes back down when a load-more request fails. showBooks clears the list for page 0, notes
 * the row count before appending, and after a post asks insertAd to load an ad at that count plus
 * adOffset. Analytics events fire when the tab becomes visible and when the first page comes back
 * empty.
 */
package com.lordalio.module.discover.search.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.search.SearchEvent;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.adapter.GeneralSearchBookAdapter;
import com.lordalio.module.discover.search.contract.BookSearchView;
import com.lordalio.module.discover.search.presenter.BookSearchPresenterImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearchFragment
        extends BaseRVFragment<BookSearchPresenterImpl, BookInfo>
        implements BookSearchView {

    /**
     * How many rows past the start of a page the ad is placed. It is picked once in initView and
     * stays in the range 1 to 4.
     */
    private int adOffset;


    public static BookSearchFragment newInstance() {
        new BookSearchFragment();
        return new BookSearchFragment();
    }


    private String keyword;
    private Random random = new Random();


    /**
     * The presenter answers through showBooks on success and through showError on failure, both
     * reading pageIndex as it stands at that moment.
     */
    private void requestSearch() {
        presenter.searchBooks(keyword, pageIndex);
    }


    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void loadAdSwitch() {
        // The scroll listener is added right after the list is built, so every scroll step checks
        // whether the first visible row is an ad.
        initRecyclerView(GeneralSearchBookAdapter.class, true, true, true);



        final RecyclerView recyclerView = mRecyclerView.getRecyclerView();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // onScrolled fires for each scroll step, so reportAdExposure can be called many
                // times while the same ad stays the first visible row.
                if (adapter != null && adapter.getRealAllData() != null
                        && adapter.getRealAllData().size() > 0 && adapter.getRealAllData().get(firstVisibleItemPosition).isAd) {
                    ((GeneralSearchBookAdapter)adapter).reportAdExposure(recyclerView, firstVisibleItemPosition);
                }

            }
        });

    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void initView() {

        // nextInt(5) gives 0 to 4, and 0 is raised to 1. Both 0 and 1 therefore end up as 1, so an
        // offset of 1 is twice as likely as 2, 3 or 4.
        adOffset = random.nextInt(5);
        if (adOffset == 0) {
            adOffset = 1;
        }

        pageIndex = 0;
        keyword = GeneralSearchActivity.currentKeyword;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_easy_recyclerview;
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible) {
            // An empty list starts a first load the first time the tab is shown. The view event
            // below is tracked on every show, not only the first.
            if (adapter.getCount() == 0) {
                onRefresh();
            }
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "book");
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        pageIndex = 0;
        requestSearch();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        requestSearch();
    }

    @Override
    public void onItemClick(int position) {
    }


    @Override
    public void showBooks(GeneralSearchBookResult result) {
        // A first page that is null, has no data or has no books sends a "no results" event
        // carrying the keyword. A later page that comes back empty sends nothing.
        if (pageIndex == 0
                && (result == null || result.data == null || result.data.books == null
                || result.data.books.size() == 0)) {
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "book");
                object.put("searchText", keyword);
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchNotViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRecyclerView.setRefreshing(false);
        if (result != null) {
            // A first-page result replaces what is shown, whether it comes from a refresh or from
            // a new keyword.
            if (adapter.getCount() > 0 && pageIndex == 0) {
                adapter.clear();
            }

            // The size is taken before addAll, so it is the position of the first row of the new
            // page. For example, with 20 rows shown, a new page of 20 and adOffset 3, the ad is
            // asked for at position 23.
            final int size = adapter.getRealAllData().size();

            // The posted block runs after this method has finished, so the new books are already
            // in the adapter when insertAd starts. It runs only if this page actually had books.
            mRecyclerView.post(()->{
                if (result.data != null && result.data.books != null && result.data.books.size() > 0) {
                    insertAd(size);
                }

            });

            if (result.data != null) {
                adapter.addAll(result.data.books);
            }
        }
    }

    /**
     * Returns at once if ads are turned off. Otherwise it builds a proxy for the book-search slot,
     * stores the target row in extrInfo, and loads the ad; the listener then inserts the ad row
     * when it arrives.
     */
    private void insertAd(final int index) {


        if (!ReadBottomAdConfig.isAdEnabled()) {
            return;
        }

        String adChannel = AdChannelPicker.pickChannel("location_book_search");

        final ADProxy adProxy = ADProxyFactory.create("location_book_search", adChannel,
                AdChannelPicker.getChannelExtra("location_book_search", adChannel),
                AdChannelPicker.getChannelOrder("location_book_search", adChannel));

        Map<String, String> extrInfo = new HashMap<>();


        extrInfo.put("index", "" + (index + adOffset)); // 此处从0开始 故 第一项是0

        adProxy.getParamers().extrInfo = extrInfo;


        adProxy.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
        adProxy.setListener(new ADListenerAdapter() {

            @Override
            public void onADLoaded(ADData adData) {

                // The ad loads asynchronously, so the list may have shrunk by then, for example
                // after a new search. A position past the end is clamped to the last row, or to 0
                // if the list is empty. For example, with 2 rows and an index of 4, the ad goes in
                // at position 1.
                int pos = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));

                if (pos >= adapter.getRealAllData().size()) {
                    pos = adapter.getRealAllData().size() -1;
                    if (pos < 0) {
                        pos = 0;
                    }

                }

                ((GeneralSearchBookAdapter)adapter).addAd(pos, adProxy);



                // The ad is a new row at pos; every later row shifts down by one.
                adapter.notifyItemInserted(pos);

                super.onADLoaded(adData);
            }

            @Override
            public void onAdDismiss() {
                // Dismissing an ad redraws the whole list instead of removing a single row.
                adapter.notifyDataSetChanged();
            }
        });

        adProxy.loadAD(context, BaseApp.getApp());
    }

    @Override
    public void showError(Exception e) {
        hideDialog();
        mRecyclerView.setRefreshing(false);
        // A failed load more undoes the page increment, so the next attempt asks for the same page
        // again.
        if (pageIndex > 0) {
            pageIndex--;
            adapter.pauseMore();
        }
        // The empty view appears only when there are no rows; a failed load more keeps the rows
        // that are already shown.
        if (adapter.getCount() == 0) {
            mRecyclerView.showEmpty();
        }
    }

    /**
     * A new keyword restarts at page 0, so the reply replaces the old results rather than adding
     * to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSearch(SearchEvent event) {
        keyword = event.input;
        pageIndex = 0;
        requestSearch();
    }
}
