/*
 * Activity counterpart of the list fragment base. initAdapter or initAdapterWithZeroView builds
 * the adapter reflectively. setupRecyclerView then wires callbacks, an optional zero view and a
 * divider, and attaches the adapter with an OffsetLinearLayoutManager. pageIndex counts from 0,
 * and the base refresh and load-more handlers only pause load-more when offline.
 */
package com.lordalio.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.ixneren.gluepudding.widget.recyclerview.OffsetLinearLayoutManager;
import com.ixneren.gluepudding.widget.recyclerview.adapter.OnLoadMoreListener;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.lang.reflect.Constructor;

public abstract class BaseRvActivity<T1 extends BaseContract.BasePresenter, T2> extends BaseActivity<T1> implements OnLoadMoreListener, OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    protected EasyRecyclerView mRecyclerView;

    protected RecyclerArrayAdapter<T2> adapter;

    /**
     * Zero-based here, unlike the fragment base, which starts at 1.
     */
    protected int pageIndex = 0;
    protected int pageSize = 20;

    /**
     * Uses whatever adapter is already set, with no zero view and with a divider; initAdapter sets
     * the adapter first.
     */
    protected void initRecyclerView(boolean swipeRefresh, boolean loadMore) {
        setupRecyclerView(swipeRefresh, loadMore, null, true);
    }

    @Override
    public void onLoadMore() {
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            adapter.pauseMore();
            return;
        }

    }

    @Override
    public void onRefresh() {
        // The page is reset before the network check, so even an offline refresh returns to page
        // 0.
        this.pageIndex = 0;
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            adapter.pauseMore();
            return;
        }
    }


    /**
     * Adapter callbacks are wired before setAdapterWithProgress hands the adapter to the list.
     * When needDivider is false, no decoration is set at all.
     */
    private void setupRecyclerView(boolean swipeRefresh, boolean loadMore, View zeroView, boolean needDivider) {
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            adapter.setError(R.layout.common_error_view)
                    .setOnClickListener(v -> {
                        adapter.resumeMore();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            if (loadMore) {
                adapter.setMore(R.layout.common_more_view, this);
                adapter.setNoMore(R.layout.common_nomore_view);
            }
            if (zeroView != null) {
                adapter.setZeroView(zeroView);

            }
            if (swipeRefresh && mRecyclerView != null) {
                mRecyclerView.setRefreshListener(this);
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new OffsetLinearLayoutManager(this));
            if (needDivider) {
                mRecyclerView.setItemDecoration(ContextCompat.getColor(this, R.color.common_divider_narrow), 1, 0, 0);
            }
            mRecyclerView.setAdapterWithProgress(adapter);
        }
    }

    protected void initAdapter(Class<? extends RecyclerArrayAdapter<T2>> adapterClass, boolean swipeRefresh, boolean loadMore) {
        this.adapter = (RecyclerArrayAdapter) instantiate(adapterClass);
        initRecyclerView(swipeRefresh, loadMore);
    }

    /**
     * The only path that can pass a zero view or leave out the divider.
     */
    protected void initAdapterWithZeroView(Class<? extends RecyclerArrayAdapter<T2>> adapterClass, boolean swipeRefresh, boolean loadMore, View zeroView, boolean needDivider) {
        this.adapter = (RecyclerArrayAdapter) instantiate(adapterClass);
        setupRecyclerView(swipeRefresh, loadMore, zeroView, needDivider);
    }

    /**
     * Same reflective construction as the fragment version, but failures are swallowed silently
     * and null is returned, so the adapter wiring is skipped.
     */
    private Object instantiate(Class<?> clazz) {
        Object adapter = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            adapter = constructor.newInstance(context);
        } catch (Exception e) {
        }
        return adapter;
    }
}
