/*
 * Stand-in for FancyCoverFlow's adapter (com.coverflow.FancyCoverFlowAdapter): hands each item view on to
 * getCoverFlowItem.
 */
package com.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }
}
