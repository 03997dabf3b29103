/*
 * Shows a paged idol ranking for the module id passed in the launching intent. pageIndex starts at
 * 0, and each page is requested at offset pageSize * pageIndex; refresh resets it, load-more
 * advances it, and an error steps it back. The first page of a refresh replaces the current rows,
 * and other pages append. Scrolling switches the toolbar between a transparent style with white
 * text and a white style with dark text, and a toolbar button opens the ranking rules.
 */
package com.lordalio.module.portlet;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.ixneren.gluepudding.widget.recyclerview.OffsetLinearLayoutManager;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.portlet.adapter.IdolRankAdapter;
import com.lordalio.module.portlet.r.RankView;
import com.lordalio.module.portlet.home.IdolRankPresenter;
import com.tellatix.videoad.mylibrary.R;

public class IdolRankActivity extends BaseRvActivity<IdolRankPresenter, HomePortletResult.BookInfo> implements RankView {
    private String moduleId;
    /**
     * Intent extra key that callers must set to the module id; initViews reads it.
     */
    public static String MODULE_ID_EXTRA = "module_id";

    @Override
    protected int getLayoutId() {
        return R.layout.act_idolrank;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Only a first visible row of exactly 0 or 1 changes the toolbar style; any other position
     * keeps the last style. The status bar is refreshed on every scroll event.
     */
    @Override
    protected void initData() {
        final OffsetLinearLayoutManager layoutManager = (OffsetLinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                if (currentFirstVisible == 1) {
                    toolbar.setNavigationIcon(R.drawable.idol_rank_nav_back_dark);
                    titleView.setTextColor(getResources().getColor(R.color.black));
                    rightTextView.setTextColor(getResources().getColor(R.color.black));
                    toolbar.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
                    statusBarDarkFont = true;
                    statusBarColor = com.ixneren.gluepudding.R.color.white;
                } else if (currentFirstVisible == 0) {
                    titleView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
                    rightTextView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
                    toolbar.setNavigationIcon(R.drawable.idol_rank_nav_back_white);
                    toolbar.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.transparent));
                    statusBarDarkFont = false;
                    statusBarColor = com.ixneren.gluepudding.R.color.transparent;
                }
                updateStatusBar();
            }
        });
    }

    /**
     * The first page is requested here, with the offset at 0.
     */
    @Override
    protected void initViews() {
        pageIndex = 0;
        moduleId = getIntent().getStringExtra(MODULE_ID_EXTRA);
        initAdapter(IdolRankAdapter.class, true, true);
        loadPage(0);
    }

    /**
     * The transparent status bar and light font are set before super.onCreate, so they are already
     * in place when the base creation runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = com.ixneren.gluepudding.R.color.transparent;
        setStatusBarDarkFont(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Advances then loads. With a pageSize of 20, the third page (pageIndex 2) is requested at
     * offset 40.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        loadPage(pageIndex);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 0;
        loadPage(pageIndex);
    }

    /**
     * The right toolbar text opens a left-aligned dialog with the ranking rules, closed by
     * IdolRankDismissListener.
     */
    @Override
    protected void initToolbarMenu() {
        titleView.setText("偶像Rank");
        rightTextView.setText("榜单规则");
        ClickUtil.setViewClickListener(rightTextView, view -> {
            MessageDialog.Builder builder = new MessageDialog.Builder(context).setGravity(Gravity.LEFT);
            builder.setTitle("榜单规则").setMessage("1、偶像能量值：具有此标签的所有作品近24小时获得的能量值总和为偶像能量值。\n" +
                    "2、榜单排名仅展示前100名。\n" + "3、可通过阅读偶像标签作品来提升偶像排名。").setPositiveButton("关闭", new IdolRankDismissListener(this));
            builder.create().show();
        });
    }

    /**
     * The offset is in items, not pages.
     */
    private void loadPage(int pageIndex) {
        presenter.loadIdolRank(moduleId, pageSize * pageIndex);
    }

    /**
     * Both callbacks return false, so every old row counts as different from every new one and a
     * refresh replaces the whole list through the diff. Both paths expect data.data.items to be
     * non-null.
     */
    @Override
    public void showRankElement(IdolRankElement data) {
        //在下拉刷新的时候使用DATA diffResult
        if (adapter.getCount() > 0 && pageIndex == 0) {
            DataDiffUtil.diffResult(adapter, data.data.items, new DataDiffUtil.ItemSameCallBack<HomePortletResult.BookInfo>() {
                @Override
                public boolean isItemSame(HomePortletResult.BookInfo oldItem, HomePortletResult.BookInfo newItem) {
                    return false;
                }

                @Override
                public boolean isContentSame(HomePortletResult.BookInfo oldItem, HomePortletResult.BookInfo newItem) {
                    return false;
                }
            });
        } else {
            adapter.addAll(data.data.items);
        }
    }


    /**
     * Steps pageIndex back after a failed request so the next load-more asks for the same page
     * again. It never goes below 0.
     */
    @Override
    public void showError(Exception e) {
        mRecyclerView.setRefreshing(false);
        if (pageIndex > 0) {
            pageIndex--;
        }
    }
}
