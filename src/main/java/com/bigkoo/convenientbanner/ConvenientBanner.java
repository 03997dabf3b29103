/*
 * Part of ConvenientBanner (com.bigkoo.convenientbanner; no registry serves it), whose adapter and paging
 * parts are in these sources: the banner view itself. It pages the items through a CBLoopViewPager with the
 * BannerAdapter and PageScrollController beside it, turns the pages on a timer, and marks the current page
 * with a row of dots. It lives here, not in stubs/, because it builds on those two classes.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.adapter.BannerAdapter;
import com.bigkoo.convenientbanner.c.a_2;
import com.bigkoo.convenientbanner.d.b;
import com.bigkoo.convenientbanner.d.c;
import com.bigkoo.convenientbanner.paging.PageScrollController;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * pointPadding is the left and right padding of each dot in pixels; autoTurningTime is in
 * milliseconds. canTurn stays true once startTurning has run, while turning is true only while
 * switchTask is scheduled.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final CBLoopViewPager viewPager;
    private final LinearLayout pointContainer;
    private final PageScrollController controller = new PageScrollController();
    private final List<ImageView> pointViews = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private BannerAdapter<T> adapter;
    private int[] pageIndicatorIds;
    private int pointPadding = 5;
    private boolean canLoop = true;
    private boolean canTurn;
    private boolean turning;
    private long autoTurningTime = 5000;
    private c onPageChangeListener;
    private b onItemClickListener;
    /**
     * Each run moves one position forward with animation, then posts itself again, so one chain of
     * calls keeps turning the pages. Once turning is false or the adapter has no items, it does
     * not post itself again and the chain ends. With the default 5000, the page turns every five
     * seconds.
     */
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getRealItemCount() > 0) {
                controller.scrollToPosition(controller.getCurrentPosition() + 1, true);
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager and the dot row are built here, so the fields can be final. The controller is
        // attached only after the pager has its layout manager.
        viewPager = new CBLoopViewPager(context);
        viewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        LayoutParams pointParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(ALIGN_PARENT_RIGHT);
        // The margin is 10 dp turned into pixels. For example, at density 2.0 it is 20 px.
        pointParams.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(pointContainer, pointParams);
        controller.attachViewPager(viewPager);
        // Each callback reads onPageChangeListener at the moment it fires, so the listener may be
        // set before or after this. onPageSelected also updates the dots first.
        controller.setScrollListener(new c() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.a(recyclerView, newState);
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.a(recyclerView, dx, dy);
                }
            }

            @Override
            public void onPageSelected(int index) {
                markPoint(index);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(index);
                }
            }
        });
    }

    /**
     * The dots are rebuilt so that there is one per item of the new list. With looping on, the
     * start position is datas.size(): for 4 items it is 4, and without looping it is 0. The start
     * position is chosen only here, so setCanLoop called later leaves the current position where
     * it is.
     */
    public ConvenientBanner setPages(a_2 holderCreator, List<T> datas) {
        this.datas = datas;
        adapter = new BannerAdapter<>(holderCreator, datas, canLoop);
        adapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(adapter);
        if (pageIndicatorIds != null) {
            setPageIndicator(pageIndicatorIds, pointPadding);
        }
        controller.setPendingPosition(canLoop ? datas.size() : 0);
        controller.selectPosition(controller.getPendingPosition());
        return this;
    }

    /**
     * The dots are rebuilt as well, so their count follows the current size of datas.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pageIndicatorIds != null) {
            setPageIndicator(pageIndicatorIds, pointPadding);
        }
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        return setPageIndicator(pageIndicatorIds, pointPadding);
    }

    /** Shows one dot per page, each with the given left and right padding in pixels. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds, int pointPadding) {
        // The ids and the padding are kept so that setPages and notifyDataSetChanged can rebuild
        // the dots. The dots get their images only through markPoint.
        this.pageIndicatorIds = pageIndicatorIds;
        this.pointPadding = pointPadding;
        pointContainer.removeAllViews();
        pointViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(pointPadding, 0, pointPadding, 0);
            pointViews.add(pointView);
            pointContainer.addView(pointView);
        }
        markPoint(getCurrentItem());
        return this;
    }

    private void markPoint(int index) {
        // At least two ids are needed: id 0 for the other dots and id 1 for the current one. With
        // fewer ids, the dots are left without images. For example, with index 2 the third dot
        // gets pageIndicatorIds[1] and every other dot gets pageIndicatorIds[0].
        if (pageIndicatorIds == null || pageIndicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(i == index ? pageIndicatorIds[1] : pageIndicatorIds[0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // The cast works because the constructor added pointContainer with RelativeLayout
        // parameters. A rule value of 0 removes that rule, so only the chosen alignment remains.
        // The ALIGN_PARENT_BOTTOM rule from the constructor is kept.
        LayoutParams params = (LayoutParams) pointContainer.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        pointContainer.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        // The flag is stored for the next setPages call and is also pushed to the current adapter.
        this.canLoop = canLoop;
        if (adapter != null) {
            adapter.setLoop(canLoop);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public boolean isCanTurn() {
        return canTurn;
    }

    public ConvenientBanner startTurning() {
        return startTurning(autoTurningTime);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // A negative time leaves everything unchanged. If turning is already on, the pending task
        // is removed first, so only one chain is ever posted.
        if (autoTurningTime < 0) {
            return this;
        }
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(switchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        // canTurn is left set, so the release of a later touch starts the turning again.
        turning = false;
        removeCallbacks(switchTask);
    }

    public int getCurrentItem() {
        // The result is 0 when there is no adapter or it has no items; otherwise it is the
        // controller's real position.
        return adapter == null || adapter.getRealItemCount() == 0 ? 0 : controller.getRealPosition();
    }

    public ConvenientBanner setOnItemClickListener(b onItemClickListener) {
        // The listener is stored so that setPages can hand it to an adapter created later.
        this.onItemClickListener = onItemClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(c onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /** A touch holds the turning; letting go starts it again. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Turning restarts only if startTurning has been called before, because canTurn is set
        // only there.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
