/*
 * Base for list fragments. initRecyclerView builds the adapter reflectively from a class with a
 * Context constructor and attaches it to the bound EasyRecyclerView. It also wires click, error,
 * load-more and refresh callbacks to this fragment. The base refresh and load-more handlers cover
 * only the offline case, pausing load-more, so subclasses add the actual loading, with pageIndex
 * starting at 1.
 */
package com.lordalio.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.ixneren.gluepudding.widget.recyclerview.adapter.OnLoadMoreListener;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.lang.reflect.Constructor;

public abstract class BaseRVFragment<T1 extends BaseContract.BasePresenter, T2> extends BaseFragment2<T1>
        implements OnLoadMoreListener, OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    protected EasyRecyclerView mRecyclerView;

    protected RecyclerArrayAdapter<T2> adapter;

    /**
     * Pages count from 1 here, and onRefresh resets to 1 once the network is available.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;

    protected void initRecyclerView(Class<? extends RecyclerArrayAdapter<T2>> adapterClass, boolean swipeRefresh, boolean loadMore, boolean needDivider) {
        // When instantiation fails this is null, so the adapter wiring below is skipped.
        adapter = (RecyclerArrayAdapter)instantiate(adapterClass);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (needDivider) {
                // With a divider, this draws a one-unit line in the narrow divider colour; without
                // one, it sets a transparent zero-size decoration.
                mRecyclerView.setItemDecoration(getResources().getColor(R.color.common_divider_narrow), 1, 0, 0);
            } else {
                mRecyclerView.setItemDecoration(getResources().getColor(R.color.transparent), 0, 0, 0);
            }
            mRecyclerView.setAdapterWithProgress(adapter);
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            // Tapping the error view resumes loading more.
            adapter.setError(R.layout.common_error_view)
                    .setOnClickListener(v -> {
                        adapter.resumeMore();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
            if (loadMore) {
                adapter.setMore(R.layout.common_more_view, this);
                adapter.setNoMore(R.layout.common_nomore_view);
            }
            if(swipeRefresh && mRecyclerView != null) {
                mRecyclerView.setRefreshListener(this);
            }
        }
    }

    /**
     * Used on network failure: an empty adapter is cleared, load-more is paused, the refresh
     * spinner is stopped and a no-network tip is shown. mRecyclerView must be bound, since it is
     * not null-checked here.
     */
    protected void resetFlags() {
        if(adapter != null) {
            if(adapter.getCount() < 1) {
                adapter.clear();
            }
            adapter.pauseMore();
        }
        mRecyclerView.setRefreshing(false);
        mRecyclerView.showTipViewAndDelayClose(getResources().getString(R.string.string_no_network));
    }

    @Override
    public void onLoadMore() {
        if(!NetworkUtils.isNetworkAvailable(getAppContext())) {
            adapter.pauseMore();
            return;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on before the network check, so the offline path returns with it
        // still showing and pageIndex unchanged.
        mRecyclerView.setRefreshing(true);
        if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
            adapter.pauseMore();
            return;
        }
        this.pageIndex = 1;
    }

    /**
     * Needs a constructor taking exactly one Context, and setAccessible lets a non-public one be
     * used. Any failure is printed and null is returned.
     */
    public Object instantiate(Class clazz) {
        Object adapter = null;
        try {
            Constructor constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            adapter = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }
}
