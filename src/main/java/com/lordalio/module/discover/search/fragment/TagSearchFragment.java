/*
 * Shows tag search results as a paged list. Search requests go to the presenter with the current
 * keyword and pageIndex, and the results come back through showTags or showError. A first page
 * that arrives while rows are already shown is merged into them with DataDiffUtil. Other pages are
 * appended. Tapping a tag opens its book list and records a click event. The keyword starts from
 * GeneralSearchActivity.currentKeyword and is replaced by each SearchEvent.
 */
package com.lordalio.module.discover.search.fragment;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.search.SearchEvent;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.adapter.GeneralSearchTagAdapter;
import com.lordalio.module.discover.search.contract.TagSearchView;
import com.lordalio.module.discover.search.presenter.TagSearchPresenterImpl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSearchFragment
        extends BaseRVFragment<TagSearchPresenterImpl, GeneralSearchTagResult.TagsBean>
        implements TagSearchView {


    public static TagSearchFragment newInstance() {
        return new TagSearchFragment();
    }


    private String keyword;

    /**
     * onRefresh calls the presenter directly with the same arguments, so it does the same thing as
     * this method.
     */
    private void requestSearch() {
        presenter.searchTags(keyword, pageIndex);
    }


    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }


    @Override
    public void loadAdSwitch() {
        initRecyclerView(GeneralSearchTagAdapter.class, true, true, true);
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_easy_recyclerview;
    }

    @Override
    public void initView() {
        pageIndex = 0;
        // The keyword is read once here; after that, only startSearch changes it.
        keyword = GeneralSearchActivity.currentKeyword;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        pageIndex = 0;
        presenter.searchTags(keyword, pageIndex);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        requestSearch();
    }

    @Override
    public void onItemClick(int position) {

        // A null item ends the tap with no navigation and no tracking.
        GeneralSearchTagResult.TagsBean bean = adapter.getItem(position);
        if (null == bean) {
            return;
        }
        // The numeric id is passed on as a string, together with the tag text and its official
        // flag.
        CategoryBookListActivity.startFromCategory(context, "tag", "" + bean.id, bean.tag, bean.official, "");

        // 神策流向
        try {
            JSONObject object = new JSONObject();
            object.put("searchType", "tag");
            object.put("tagId", adapter.getItem(position).id);
            object.put("tag", adapter.getItem(position).tag);
            SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResClickEvent, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(Exception e) {
        hideDialog();
        mRecyclerView.setRefreshing(false);
        // The page number is rolled back only when a load more failed on top of rows that are
        // already shown. A failed first page, or a failure while the list is empty, shows the
        // empty view and leaves pageIndex as it is.
        if (pageIndex > 0 && adapter.getCount() > 0) {
            pageIndex--;
            adapter.pauseMore();
        } else {
            mRecyclerView.showEmpty();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSearch(SearchEvent event) {
        keyword = event.input;
        pageIndex = 0;
        requestSearch();
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // Unlike the book tab, the view event is sent only when the list was empty at the moment
        // the tab became visible.
        if (visible && adapter.getCount() == 0) {
            onRefresh();
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "tag");
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showTags(GeneralSearchTagResult result) {
        // The "no results" event is sent only for page 0, including when the result or its data is
        // null.
        if (pageIndex == 0
                && (result == null || result.data == null || result.data.tags == null
                || result.data.tags.size() == 0)) {
            // 神策流向
            try {
                JSONObject object = new JSONObject();
                object.put("searchType", "tag");
                object.put("searchText", keyword);
                SensorsTracker.getInstance().trackEvent(SensorsTracker.searchNotViewEvent, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result != null && result.data != null) {
            // A page-0 result that arrives while rows are shown is diffed against them instead of
            // clearing the list. Rows count as the same item when their ids match, and as
            // unchanged when book_num matches.
            if (adapter.getCount() > 0 && pageIndex == 0) {
                DataDiffUtil.diffResult(adapter, result.data.tags,
                        new DataDiffUtil.ItemSameCallBack<GeneralSearchTagResult.TagsBean>() {
                            @Override
                            public boolean isContentSame(GeneralSearchTagResult.TagsBean bean,
                                                         GeneralSearchTagResult.TagsBean other) {
                                return bean.book_num == other.book_num;
                            }

                            @Override
                            public boolean isItemSame(GeneralSearchTagResult.TagsBean bean,
                                                      GeneralSearchTagResult.TagsBean other) {
                                return (bean != null && other != null) && bean.id == other.id;
                            }
                        });
            } else {
                // Later pages, and a first page shown into an empty list, are appended. A null
                // result changes nothing.
                adapter.addAll(result.data.tags);
            }
        }
    }
}
