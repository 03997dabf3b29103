/*
 * Builds one child view per adapter row and lays them in a single horizontal strip offset by
 * mScrollX. A data change or a new adapter sets mDataChanged, and the next measure or layout
 * rebuilds every child. onLayout then totals their widths into mContentWidth, applies any pending
 * selection and clamps the offset. Drags move the offset directly through scrollToX, while flings
 * run a Scroller that computeScroll steps each frame; every change repositions the children
 * without a new layout pass.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that shows its adapter's rows side by side and scrolls them horizontally by drag or
 * fling. A tap on a row calls the OnItemClickListener with the row's adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * Pixels of content scrolled past the left edge, kept between 0 and getMaxScrollX.
     */
    private int mScrollX;
    private int mContentWidth;
    /**
     * Row to bring to the left edge on the next layout, or -1 when there is none.
     */
    private int mPendingSelection = -1;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling; returning true lets the detector go on to report scrolls,
                // flings and taps for this gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which advances the offset and
                // shows rows further right.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset moves opposite to the finger; the
                // fling is bounded to 0..getMaxScrollX.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position because rebuildChildren adds
                        // exactly one child per row, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is detached so its changes no longer trigger rebuilds.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the row at position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // Deferred to layout, since the offset depends on the measured widths of the rows before
        // it.
        mPendingSelection = position;
        requestLayout();
    }

    private int getMaxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollToX(int x) {
        mScrollX = Math.max(0, Math.min(x, getMaxScrollX()));
        positionChildren();
    }

    private void rebuildChildren() {
        // Every row gets a fresh view from getView, with no view passed for reuse.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Added without requesting a new layout, since this runs inside measure or layout.
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed pixel width is honoured; otherwise the child is measured with no width limit
            // and picks its natural width.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // Example: inside an exact 200 px height, a MATCH_PARENT child is measured at
                // exactly 200 and a WRAP_CONTENT child at most 200.
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, params.height == ViewGroup.LayoutParams.MATCH_PARENT
                        && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            rebuildChildren();
            // Children rebuilt here have not been measured yet, so they are measured against the
            // bounds this layout received.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        mContentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            mContentWidth += getChildAt(i).getMeasuredWidth();
        }
        if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
            int x = 0;
            // Example: widths 100, 120 and 80 with selection 2 give an offset of 220.
            for (int i = 0; i < mPendingSelection; i++) {
                x += getChildAt(i).getMeasuredWidth();
            }
            mScrollX = x;
        }
        // Cleared even when out of range, so a stale position is not applied later.
        mPendingSelection = -1;
        // Clamped to the current content: with content 300 and width 200 the maximum is 100, so
        // 220 becomes 100.
        mScrollX = Math.max(0, Math.min(mScrollX, Math.max(0, mContentWidth - (right - left))));
        positionChildren();
    }

    private void positionChildren() {
        int x = getPaddingLeft() - mScrollX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while a fling is running; each step is clamped through scrollToX, and another frame
        // is requested until the fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event after the children do, even one a child consumed, and the
        // event counts as handled if either took it.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
