package com.ixneren.gluepudding.widget.recyclerview.adapter;

/**
 * Called when the "more" footer of a RecyclerArrayAdapter comes into view.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
