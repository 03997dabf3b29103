package com.lordalio.verdor.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a {@link FancyCoverFlow}: subclasses give the item views, which are put into a
 * {@link FancyCoverFlowItemWrapper}. isClipChildren: whether the wrapper clips its item;
 * needUseCache: whether the wrapper draws its item from a cached bitmap.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    protected boolean isClipChildren = true;

    protected boolean needUseCache = true;

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        FancyCoverFlowItemWrapper wrapper;
        View wrappedView = null;
        if (reusableView instanceof FancyCoverFlowItemWrapper) {
            wrapper = (FancyCoverFlowItemWrapper) reusableView;
            wrappedView = wrapper.getChildAt(0);
            wrapper.removeAllViews();
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }
        wrapper.setClipChildren(isClipChildren);
        wrapper.setUseCache(needUseCache);
        wrapper.wrappedViewBitmap = null;
        View itemView = getCoverFlowItem(position, wrappedView, parent);
        if (itemView == null) {
            throw new NullPointerException("getCoverFlowItem() returned no view for position " + position);
        }
        wrapper.addView(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        wrapper.setLayoutParams(new FancyCoverFlow.LayoutParams(
                params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
