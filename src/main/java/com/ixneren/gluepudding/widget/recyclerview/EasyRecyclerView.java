/*
 * All child views are built in code. They are stacked in the FrameLayout in this order: the
 * refresh layout holding the RecyclerView, then the progress bar, the empty text and the tip bar,
 * so each later view draws over the earlier ones. An AdapterDataObserver on the current adapter
 * hides the progress and empty views when data arrives. setAdapterWithProgress, showEmpty and
 * showTipViewAndDelayClose switch those overlays directly. This view owns a single divider
 * decoration, and setItemDecoration replaces it.
 */
package com.ixneren.gluepudding.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;

/**
 * A RecyclerView inside a SwipeRefreshLayout (pull to refresh only once a refresh listener is
 * set), with a progress view shown until the adapter's first data change, an empty view for
 * showEmpty, and a tip bar on top.
 */
public class EasyRecyclerView extends FrameLayout {

    private final RecyclerView mRecycler;
    private final SwipeRefreshLayout mPtrLayout;
    private final View mProgressView;
    private final TextView mEmptyView;
    private final TextView mTipView;
    /**
     * The divider added by setItemDecoration, kept so the next call can remove it first.
     */
    private RecyclerView.ItemDecoration mDecoration;
    /**
     * A single shared Runnable, so removeCallbacks can cancel a hide that is still pending.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            mTipView.setVisibility(GONE);
        }
    };
    /**
     * onChanged, as sent by notifyDataSetChanged, always ends the progress and empty views. Range
     * inserts and removes are checked by onItemsChanged. Range updates and moves are not
     * overridden and leave the overlays unchanged.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showRecycler();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onItemsChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onItemsChanged();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPtrLayout = new SwipeRefreshLayout(context);
        // Disabled so that pulling does nothing until setRefreshListener enables it.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        // Lets rows scroll through the RecyclerView's padding instead of being cut off at it.
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        // Centred and sized to its content, drawn above the list because it is added after it.
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText("暂无内容");
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 8 dp converted to pixels, for example 16 px at a density of 2.0. The cast truncates any
        // fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTipView = new TextView(context);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setPadding(padding, padding, padding, padding);
        // Black with alpha 0xCC, so the list stays partly visible behind the tip.
        mTipView.setBackgroundColor(0xCC000000);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setVisibility(GONE);
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter can
        // change the overlays.
        RecyclerView.Adapter old = mRecycler.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mObserver);
        }
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // A new adapter always clears the progress and empty views, including when the adapter is
        // null.
        showRecycler();
    }

    /**
     * Shows the progress view until the adapter's data first changes.
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        // Made visible after setAdapter, because setAdapter itself hides the progress view.
        mProgressView.setVisibility(VISIBLE);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Adds rather than replaces, so every call registers one more listener on the
        // RecyclerView.
        mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public void setRefreshListener(final OnRefreshListener listener) {
        // Pull to refresh becomes possible only from here. Each call swaps in a new wrapper around
        // the given listener.
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setRefreshing(final boolean refreshing) {
        // Queued on the refresh layout's message queue rather than applied in this call.
        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showEmpty() {
        // Also hides the progress view, so the two overlays are never both shown by this call.
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    /**
     * Header and footer changes of a RecyclerArrayAdapter keep the progress view; rows end it.
     */
    private void onItemsChanged() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        // Example: a RecyclerArrayAdapter with no items that gets a header keeps the progress
        // view, because getCount is 0. Adding the first item ends it. Any other adapter type ends
        // it on every insert or remove.
        if (!(adapter instanceof RecyclerArrayAdapter) || ((RecyclerArrayAdapter) adapter).getCount() > 0) {
            showRecycler();
        }
    }

    private void showRecycler() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    public void showTipViewAndDelayClose(String tip) {
        mTipView.setText(tip);
        mTipView.setVisibility(VISIBLE);
        // The pending hide is cancelled first, so the tip stays 2000 ms after the latest call. Two
        // calls 1500 ms apart hide it 2000 ms after the second.
        removeCallbacks(hideTip);
        postDelayed(hideTip, 2000);
    }

    /**
     * A line of the given colour and height (pixels) below each row, inset by the paddings. A
     * height of 0 draws nothing.
     */
    public void setItemDecoration(int color, int height, int paddingLeft, int paddingRight) {
        // Only one divider at a time; the previous one is removed before the new one is added.
        if (mDecoration != null) {
            mRecycler.removeItemDecoration(mDecoration);
        }
        mDecoration = new DividerDecoration(color, height, paddingLeft, paddingRight);
        mRecycler.addItemDecoration(mDecoration);
    }

    /**
     * The divider drawn by setItemDecoration: it reserves its height under each row and paints a
     * rectangle there.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;
        private final int paddingLeft;
        private final int paddingRight;

        DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
            paint.setColor(color);
            this.height = height;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
        }

        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider height below every child, including the last one. With a height
            // of 0 nothing is reserved.
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (height <= 0) {
                return;
            }
            int left = parent.getPaddingLeft() + paddingLeft;
            // Example: a 1080 px wide list with no padding and paddings of 16 and 16 draws from x
            // 16 to 1064.
            int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The divider starts below the child's bottom margin, inside the gap reserved by
                // getItemOffsets.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
