package com.lordalio.module.write.view;

import android.widget.AbsListView;

/**
 * Scroll listener implemented by views that follow a list's scrolling.
 */
public interface ScrollAwareListener extends AbsListView.OnScrollListener {

}
