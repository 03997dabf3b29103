/*
 * Part of the customised pull-to-refresh fork the app used (com.handmark.pulltorefresh.library.extend; no
 * registry serves it): the pull-to-refresh base around the maker's XScrollView. It lives here, not in
 * stubs/, because it builds on the maker's own XScrollView.
 */
package com.handmark.pulltorefresh.library.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;

public class PullToRefreshXScrollView extends PullToRefreshBase<XScrollView> {

    public PullToRefreshXScrollView(Context context) {
        super(context);
    }

    public PullToRefreshXScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected XScrollView createRefreshableView(Context context, AttributeSet attrs) {
        XScrollView scrollView = new XScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }
}
