/*
 * getCoverFlowItem forwards to getCoverFlowItemView, which in turn forwards to getCoverView. A
 * subclass can override either hook.
 */
package com.lordalio.verdor.coverflow;

import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link FancyCoverFlowAdapter} whose subclasses give their item views through
 * getCoverFlowItemView or, by default, getCoverView.
 */
public abstract class CoverFlowBaseAdapter extends FancyCoverFlowAdapter {

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        return getCoverFlowItemView(position, reusableView, parent);
    }

    public View getCoverFlowItemView(int position, View convertView, ViewGroup parent) {
        return getCoverView(position, convertView, parent);
    }

    public View getCoverView(int position, View convertView, ViewGroup parent) {
        // A subclass that overrides neither hook fails here as soon as an item view is requested.
        throw new UnsupportedOperationException("override getCoverView or getCoverFlowItemView");
    }
}
