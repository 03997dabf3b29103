/*
 * Widens the XListView listener into one interface that also builds rows and receives item clicks.
 * setRefreshListViewListener stores a single object for both roles.
 */
package com.ixneren.gluepudding.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * XListView whose listener also draws the rows and receives the item clicks (see OpenListView).
 */
public class RefreshListView extends XListView {

    public interface IRefreshListViewListener extends IXListViewListener {
        View getView(ListView list, int position, View convertView);

        void onItemClick(ListView list, AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Kept for subclasses, which can call getView and onItemClick on it.
     */
    protected IRefreshListViewListener mRefreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListViewListener(IRefreshListViewListener listener) {
        mRefreshListener = listener;
        // The same object is also registered as the XListView listener, so refresh and more reach
        // it too.
        setXListViewListener(listener);
    }
}
