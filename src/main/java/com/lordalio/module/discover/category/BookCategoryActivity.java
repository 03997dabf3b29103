/*
 * Shows book categories on a two-pane screen: a selectable category list and a RecyclerView of
 * category content, kept in step in both directions. Tapping a list entry scrolls the recycler so
 * that category sits at the top. When the recycler stops scrolling, its first visible row selects
 * and scrolls to the matching list entry. The presenter delivers data through showBookCategory,
 * which fills both adapters from the same list, and the code treats a position in one pane as the
 * same category in the other.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.discover.category.adapter.BookCategoryExpandAdapter;
import com.lordalio.module.discover.category.adapter.CategorySelectAdapter;
import com.lordalio.module.discover.category.contract.BookCategoryView;
import com.lordalio.module.discover.category.presenter.BookCategoryPresenterImpl;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 作品分类
 */

public class BookCategoryActivity extends BaseActivity<BookCategoryPresenterImpl> implements BookCategoryView {

    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.recycler_view)
    EasyRecyclerView mRecyclerView;

    private CategorySelectAdapter listAdapter;
    private BookCategoryExpandAdapter expandAdapter;
    /**
     * Serves only as a loaded flag: scrollToCategory does nothing until data has arrived.
     */
    private BookCategory category;

    public static void start(Context context) {
        Intent intent = new Intent(context, BookCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bookcategory;
    }

    @Override
    protected void initViews() {
        //空实现
    }

    @Override
    protected void initData() {
        // Created with no data; showBookCategory fills it later.
        listAdapter = new CategorySelectAdapter(context, null, R.layout.category_list_cell_top);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Stopping any fling first keeps it from ending after the jump and moving the
            // selection again through the idle callback.
            mRecyclerView.getRecyclerView().stopScroll();

            listAdapter.setSelectedIndex(position);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
            // Offset 0 puts the chosen category's row at the very top, e.g. tapping position 3
            // shows recycler row 3 first.
            mLayoutManager.scrollToPositionWithOffset(position, 0);

            SensorsDataAutoTrackHelper.trackListView(parent,view, position);
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change in the category list halts the recycler, so the two
                // panes never scroll against each other.
                mRecyclerView.getRecyclerView().stopScroll();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        expandAdapter = new BookCategoryExpandAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(expandAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Syncing only when idle avoids changing the selection on every frame. The first
                // visible row, even if only partly shown, decides the selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
                    int itemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    scrollToCategory(itemPosition);
                }
            }
        });

        // The dialog stays up until showBookCategory or showError dismisses it.
        showProgressDialog();
        presenter.clearDisposables();
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("分类");
        rightIcon.setBackgroundResource(R.drawable.ic_search_white_36dp);
        rightIcon.setVisibility(View.VISIBLE);
        // Opens search with an empty query.
        ClickUtil.setViewClickListener(rightIcon, view -> {
            GeneralSearchActivity.start(context, "");
        });
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
        showToastText("请求失败，请稍后重试");
    }

    @Override
    public void showBookCategory(BookCategory model) {

        dismissProgressDialog();
        this.category = model;
        listAdapter.updateData(model.data);

        // Both adapters get the same list, which is what makes one position mean the same category
        // in both panes.
        expandAdapter.addAll(model.data);
        expandAdapter.notifyDataSetChanged();
    }

    private void scrollToCategory(int itemPosition) {
        if (category != null) {
            listAdapter.setSelectedIndex(itemPosition);
            // smoothScrollToPosition scrolls only as far as needed to bring the entry into view.
            mListView.smoothScrollToPosition(itemPosition);
        }
    }

    @Override
    public void complete() {

    }
}
