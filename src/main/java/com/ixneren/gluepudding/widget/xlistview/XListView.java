/*
 * Adds pull-to-refresh at the top and load-more at the bottom of a ListView, both driven from
 * onTouchEvent. Dragging down at the first row raises the height of a header that starts at 0;
 * dragging up at the last row raises the bottom margin of the footer content. On release, a pull
 * past mHeaderHeight or mPullLoadDelta starts the refresh or load and calls the
 * IXListViewListener. A single Scroller then animates the header or footer back, and
 * mScrollingHeader tells computeScroll which one to drive. The footer also holds a message shown
 * while the adapter is empty.
 */
package com.ixneren.gluepudding.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top) and load more (a
 * footer that is pulled up at the bottom or tapped). Both call the IXListViewListener; the caller
 * ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void refresh(ListView listView);

        void more(ListView listView);
    }

    /**
     * Both animations share one Scroller, so starting one abandons any that is running.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Finger travel is divided by this, so a 90 px drag moves the header or footer by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    /**
     * Hint states for the header and footer. READY means that releasing now would trigger a
     * refresh or load.
     */
    private static final int STATE_LOADING = 2;

    protected IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private Scroller mScroller;
    /**
     * Target of the running Scroller animation: true for the header height, false for the footer
     * margin.
     */
    private boolean mScrollingHeader;
    /**
     * -1 means there is no last position. The next touch event takes its own y as the base, so the
     * first delta is 0.
     */
    private float mLastY = -1;
    /**
     * Row count reported by onScroll, including header and footer, so the last position belongs to
     * the footer.
     */
    private int mTotalItemCount;

    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Full height of the header content. Pulling past it arms a refresh, and during a refresh the
     * header rests at this height.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * Message row above the footer content; its tag holds the text set by showNoDataView.
     */
    private TextView mNoDataView;
    /**
     * Footer margin that a pull must pass to arm a load.
     */
    private int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    /**
     * The adapter passed to setAdapter, observed so the empty message follows its row count. It is
     * the caller's adapter, so the header and footer are not counted.
     */
    private ListAdapter mObservedAdapter;
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateNoDataView();
        }

        @Override
        public void onInvalidated() {
            updateNoDataView();
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // This class's setOnScrollListener only stores the caller's listener, so this super call
        // is what registers this class. onScroll then keeps mTotalItemCount current and forwards
        // each call to the caller's listener.
        super.setOnScrollListener(this);
        mHeaderHeight = (int) (60 * density);
        mPullLoadDelta = (int) (50 * density);

        mHeaderView = new LinearLayout(context);
        // A height of 0 hides the header. With bottom gravity, its fixed-height content sits at
        // the bottom edge, so growing the height reveals it from below.
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.INVISIBLE);
        headerContent.addView(mHeaderProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding((int) (10 * density), 0, 0, 0);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(View.GONE);
        headerTexts.addView(mHeaderHint);
        headerTexts.addView(mHeaderTime);
        headerContent.addView(headerTexts);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Added in the constructor, so before any setAdapter call.
        addHeaderView(mHeaderView);
        setHeaderState(STATE_NORMAL);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mNoDataView = new TextView(context);
        mNoDataView.setGravity(Gravity.CENTER);
        mNoDataView.setPadding(0, (int) (40 * density), 0, (int) (40 * density));
        mNoDataView.setVisibility(View.GONE);
        mFooterView.addView(mNoDataView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setPadding((int) (10 * density), 0, 0, 0);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as not selectable. setPullLoadEnable(false) then hides the footer content until a
        // caller enables it.
        addFooterView(mFooterView, null, false);
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one before handing the adapter to
        // ListView, then rechecks the empty message.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        updateNoDataView();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Collapses the header at once, without animation; a refresh already running is not
        // stopped.
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any load in progress and shows the footer in its normal state.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Only acts during a refresh. mPullRefreshing is cleared first, so resetHeaderHeight
        // animates the header to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        // A null or empty time hides the time line.
        mHeaderTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    /**
     * text is shown below the header whenever the adapter holds no rows.
     */
    public void showNoDataView(String text) {
        // An empty or null text hides the message even when the list is empty.
        mNoDataView.setText(text);
        mNoDataView.setTag(text);
        updateNoDataView();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the caller's listener rather than replacing this class as the list's listener;
        // both scroll callbacks forward to it.
        mScrollListener = listener;
    }

    private void updateNoDataView() {
        boolean empty = mObservedAdapter == null || mObservedAdapter.getCount() == 0;
        // Visible only when the adapter is missing or empty and a non-empty text was set.
        mNoDataView.setVisibility(empty && !TextUtils.isEmpty((String) mNoDataView.getTag()) ? View.VISIBLE : View.GONE);
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mFooterHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开载入更多" : "查看更多");
    }

    private int getHeaderVisibleHeight() {
        // The header's visible height is its layout height.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so pushing up past fully closed stops there.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // During a refresh the loading hint stays. Otherwise the hint becomes READY once the
            // height passes the full content height.
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its first row so the header stays in view while it grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // There is nothing to animate when the header is already closed. During a refresh, a
        // header at or below full height stays where it is.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // A refresh heads to full height, otherwise the target is 0. At 150 px with a full height
        // of 120 during a refresh, the animation runs from 150 by -30.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollingHeader = true;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The redraw leads to computeScroll, which applies each animation step.
        invalidate();
    }

    private void updateFooterMargin(float delta) {
        // The state is judged on the unclamped margin; setFooterBottomMargin clamps it at 0.
        int margin = getFooterBottomMargin() + (int) delta;
        if (!mPullLoading) {
            setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterMargin() {
        // Always animates back to 0, even during a load.
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            mScrollingHeader = false;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.refresh(this);
        }
    }

    private void startLoadMore() {
        // Ignored while disabled or already loading, so repeated taps or pulls call more only once
        // per load.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.more(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset sets the base.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A change of fingers would make the position jump, so the base is dropped and retaken
            // on the next event.
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first: it moves when the list is at the top and either the
                // header is open or the finger moves down. Moving up shrinks an open header.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The footer moves when the last row is in view and no load is running. Moving
                    // up (a negative delta) grows the margin, and moving down shrinks an open one.
                    updateFooterMargin(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // Up, cancel and other actions end the gesture and reset the base.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The refresh starts before the reset, so resetHeaderHeight then settles the
                    // header at full height instead of 0.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (getFooterBottomMargin() > mPullLoadDelta) {
                        // startLoadMore applies its own enable and busy checks.
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
        }
        // Always passed on, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. Each step sets the header height or footer margin and schedules the
        // next frame until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollingHeader) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded for the last-row checks in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
