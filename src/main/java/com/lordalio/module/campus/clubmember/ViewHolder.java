/*
 * Wraps one inflated list row: it inflates the layout, stores itself as the root view's tag,
 * remembers the row's current position and caches child views by id. obtain either builds a new
 * holder or, for a recycled view, reads the holder back from the tag and updates its position.
 */
package com.lordalio.module.campus.clubmember;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ListView的适配器中每个数据项的视图持有者
 */
public class ViewHolder {

    /**
     * Child views by id, filled on first access.
     */
    private final SparseArray<View> views;
    private View rootView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<View>();
        // Inflating with the parent but not attaching lets the row take layout params from the
        // parent.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
        this.position = position;
    }

    public static ViewHolder obtain(Context context, View convertView,
                                    final ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must come from this class, since its tag is cast to ViewHolder.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Updating the position on reuse makes getPosition report the row now being bound.
        viewHolder.setPosition(position);
        return viewHolder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // When findViewById finds nothing, null is stored and the lookup runs again on the next
        // call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ViewHolder setText2(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public void setTextColor2(int viewId, int viewColor) {
        TextView textView = getView(viewId);
        textView.setTextColor(viewColor);
    }
}
