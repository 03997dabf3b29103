/*
 * Stand-in for Android-PullToRefresh's PullToRefreshHorizontalScrollView (com.handmark.pulltorefresh.library):
 * a HorizontalScrollView pulled sideways; the layout's child goes into the HorizontalScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

    public PullToRefreshHorizontalScrollView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context, attrs);
        // Gets no id here, unlike the library, which sets R.id.scrollview.
        scrollView.setId(View.NO_ID);
        return scrollView;
    }
}
