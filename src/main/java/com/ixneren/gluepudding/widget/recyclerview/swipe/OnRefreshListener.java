package com.ixneren.gluepudding.widget.recyclerview.swipe;

/**
 * Called when the user pulls an EasyRecyclerView down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
