package com.lordalio.module.write.view;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Page indicator implements interface OnScrollListener.
 */
public interface PageIndicator extends AbsListView.OnScrollListener{
	/**
     * Set listview to an indicator.
     *
     * @param view The controlled listview.
     */
    public void setListView(ListView view);

    /**
     * Variant for lists with header views; headerViewsCount is the number of header rows the list
     * carries.
     */
    public void setListView(ListView view, int headerViewsCount);
    /**
     * Set a scroll listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener);
    
    /**
     * Refresh the indicator after the data-source changed.
     */
    public void notifyDataSetChanged();
    
    /**
     * Set an index of currently specified step.
     *
     * @param step The current step
     */
    public void setCurrentStep(int step);
}
