/*
 * Drives page-by-page scrolling of a CBLoopViewPager: a PagerSnapHelper snaps to whole pages, and
 * the current page is the adapter position of the snapped view. After the first global layout
 * following attach, the pager jumps to pendingPosition, so that value must be set before that
 * layout. When scrolling stops in loop mode, the position is moved back into the middle copy of
 * the three-fold adapter without animation. Only then does the listener receive the idle state and
 * the item index.
 */
package com.bigkoo.convenientbanner.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bigkoo.convenientbanner.adapter.BannerAdapter;
import com.bigkoo.convenientbanner.d.c;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

/**
 * 处理RecyclerView的基于页面的滚动逻辑
 */
public class PageScrollController {

    /**
     * 起始滚动偏移
     */
    private int offsetStart = 0;

    /**
     * 结束滚动偏移
     */
    private int offsetEnd = 0;

    /**
     * 待定的滚动位置
     */
    private int pendingPosition;

    /**
     * 滚动监听器
     */
    private c scrollListener;

    private CBLoopViewPager viewPager;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    /**
     * 调度初始滚动位置
     */
    private void scheduleInitialPosition() {
        // The listener removes itself on its first call, so the initial jump happens once and
        // later layouts keep the user's position.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jumpToPosition(pendingPosition);
            }
        });
    }

    /**
     * 附加视图分页器
     */
    public void attachViewPager(CBLoopViewPager viewPager) {
        // A null argument keeps any pager attached earlier.
        if (viewPager == null) return;

        this.viewPager = viewPager;
        this.viewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Non-idle states return here, so the listener's state callback only ever sees the
                // idle state.
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    return;

                int currentPos = getCurrentPosition();
                // The cast expects the pager's adapter to be a BannerAdapter.
                BannerAdapter adapter = (BannerAdapter) viewPager.getAdapter();
                int realCount = adapter.getRealItemCount();

                if (adapter.isLoop()) {
                    // Example with 4 real items (12 positions): stopping at 2 jumps to 6, stopping
                    // at 9 jumps to 5, and 4 to 7 stay put; the jump has no animation, so the same
                    // item stays in view.
                    if (currentPos < realCount) {
                        currentPos += realCount;
                        selectPosition(currentPos);
                    } else if (currentPos >= 2 * realCount) {
                        currentPos -= realCount;
                        selectPosition(currentPos);
                    }
                }

                if (scrollListener != null) {
                    scrollListener.a(recyclerView, newState);
                    // The check avoids a modulo by zero for an empty list; otherwise, for example,
                    // position 6 with 4 items reports page 6 % 4 = 2.
                    if (realCount != 0)
                        scrollListener.onPageSelected(currentPos % realCount);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollListener != null)
                    scrollListener.a(recyclerView, dx, dy);

                PageScrollController.this.onScrollChanged();
            }
        });

        // The layout listener and the snap helper are set up only when a pager is given, and
        // together with the scroll listener.
        scheduleInitialPosition();
        snapHelper.attachToRecyclerView(this.viewPager);
    }

    /**
     * 选择指定位置
     */
    public void selectPosition(int position) {
        scrollToPosition(position, false);
    }

    /**
     * 设置待定位置
     * @param position 位置
     */
    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    /**
     * 获取待定位置
     */
    public int getPendingPosition() {
        return pendingPosition;
    }

    /**
     * 滚动状态改变处理
     */
    private void onScrollChanged() {

    }

    /**
     * 获取真实位置
     */
    public int getRealPosition() {
        // Returns the snapped adapter position modulo the real count, so it needs a non-empty
        // list, since realCount is the divisor.
        BannerAdapter adapter = (BannerAdapter) viewPager.getAdapter();
        int position = getCurrentPosition();
        int realCount = adapter.getRealItemCount();

        return position % realCount;
    }

    /**
     * 滚动到指定位置
     * @param position 位置
     * @param animated 是否动画
     */
    public void scrollToPosition(int position, boolean animated) {
        if (viewPager == null)
            return;

        if (animated) {
            // Animated moves use smoothScrollToPosition, which takes no start offset, unlike
            // jumpToPosition.
            viewPager.smoothScrollToPosition(position);
        } else {
            jumpToPosition(position);
        }
    }

    /**
     * 跳转到指定位置
     */
    public void jumpToPosition(int position) {
        if (viewPager == null)
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();
        // offsetStart and offsetEnd start at 0 and are never reassigned in this class, so the
        // target page's start edge is aligned with the start of the list.
        layoutManager.scrollToPositionWithOffset(position, offsetStart + offsetEnd);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onScrollChanged();
            }
        });
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPosition() {
        // Falls back to 0 when no view is snapped, or when viewPager is not yet set and the
        // NullPointerException is caught.
        int position = 0;

        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            View currentView = snapHelper.findSnapView(layoutManager);

            if (currentView != null) {
                position = layoutManager.getPosition(currentView);
            }
        } catch (NullPointerException nPE) {
            nPE.printStackTrace();
        }

        return position;
    }

    /**
     * 设置滚动监听器
     */
    public void setScrollListener(c scrollListener) {
        this.scrollListener = scrollListener;
    }

}
