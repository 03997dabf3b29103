/*
 * Stand-in for the pull-to-refresh fork's PullToRefreshPinnedHeadListView (com.handmark.pulltorefresh.library):
 * a PinnedHeaderListView that can be pulled to refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.pinnedheader.PinnedHeaderListView;

public class PullToRefreshPinnedHeadListView extends PullToRefreshListView {

    public PullToRefreshPinnedHeadListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderListView listView = new PinnedHeaderListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
