/*
 * Stand-in for ConvenientBanner's CBLoopViewPager (com.bigkoo.convenientbanner.view): the RecyclerView the
 * banner pages in; a fling is slowed so that it moves one page.
 */
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CBLoopViewPager extends RecyclerView {

    private static final float FLING_SCALE = 0.5f;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
