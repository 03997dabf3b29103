/*
 * Shows one book module as a paged vertical list, fed by a presenter that answers with showModule
 * or showError. The module id comes from the "module_id" intent extra. pageIndex starts at 0.
 * Refresh resets it, load-more increments it, and a failed load undoes the increment. A result is
 * appended unless the adapter already holds items and this is page 0; in that case the current
 * list is diffed against the new data.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.ixneren.gluepudding.util.DataDiffUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.portlet.HomePortletResult.BookInfo;
import com.lordalio.content.bean.portlet.HomePortletResult.ModuleBean;
import com.lordalio.module.portlet.adapter.HomePortletAdapter;
import com.lordalio.module.portlet.adapter.VerticalBookListAdapter;
import com.lordalio.module.portlet.home.ModulePresenterImpl;
import com.lordalio.module.portlet.r.ModuleView;

public class BookListActivity extends BaseRvActivity<ModulePresenterImpl, BookInfo> implements ModuleView {


    public static void start(Context context) {
        Intent i = new Intent(context, BookListActivity.class);
        context.startActivity(i);
    }

    private String moduleId;

    @Override
    protected int getLayoutId() {
        return  R.layout.content_recyclerview;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void initData() {
        initAdapter(VerticalBookListAdapter.class,true,true);
        presenter.loadModule(pageIndex,moduleId);
    }

    @Override
    protected void initViews() {
        pageIndex = 0;
        moduleId =getIntent().getStringExtra("module_id");
        // Without a module id there is nothing to load, so the screen closes.
        if(moduleId == null){
            finish();
        }
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    @Override
    public void onItemClick(int position) {
        BookInfo bookInfo = adapter.getItem(position);
        // The item is tagged with this list's page type before being passed to openBookDetail.
        bookInfo.pageType="更多书列表";
        HomePortletAdapter.openBookDetail(context,bookInfo);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 0;
        presenter.loadModule(pageIndex,moduleId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        presenter.loadModule(pageIndex,moduleId);
    }

    @Override
    public void showError(Exception e) {
        mRecyclerView.setRefreshing(false);
        // Rolling back keeps the failed page as the next one load-more asks for: a failure on page
        // 3 returns to 2, while a failure on page 0 stays at 0.
        if (pageIndex > 0) {
            pageIndex--;
        }
    }


    @Override
    public void showModule(ModuleBean module) {
        mRecyclerView.setRefreshing(false);

        if(module == null){return;}
        // This one module id gets a fixed title; every other module uses its own name.
        if("250250250".equals(moduleId)){
            titleView.setText("新人入汤必看好书");
        }else {
            titleView.setText(module.name);
        }
        ((VerticalBookListAdapter)adapter).setViewType(module.image_orientation);
        // Example: first load with an empty adapter appends page 0; load-more on page 1 appends
        // again; refresh with items shown reaches page 0 with a non-empty adapter and falls
        // through to the diff.
        if(adapter.getCount() > 0 && pageIndex == 0){

        }else {
            adapter.addAll(module.data);
            return;
        }
        //更新列表
        DataDiffUtil.diffResult(adapter, module.data, new DataDiffUtil.ItemSameCallBack<BookInfo>() {

            @Override
            public boolean isItemSame(BookInfo oldItemData, BookInfo newItemData) {
                // Rows match only when both carry pinned_item_info with equal ids; rows without it
                // never match, so the diff treats them as removed and re-added.
                if (oldItemData != null && newItemData != null && oldItemData.pinned_item_info != null
                        && newItemData.pinned_item_info != null) {
                    return oldItemData.pinned_item_info.id.equals(newItemData.pinned_item_info.id);
                }
                return false;
            }

            @Override
            public boolean isContentSame(BookInfo oldItemData, BookInfo newItemData) {
                // Content counts as unchanged only for equal non-null names, so a null name always
                // redraws the row.
                if (oldItemData.name != null && newItemData.name != null && oldItemData.name.equals(newItemData.name)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }


}
