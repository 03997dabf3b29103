/*
 * Holds one row view for RecyclerArrayAdapter and keeps its Context. Row subclasses override
 * setData, which the adapter calls with the item for that row. Header and footer holders keep the
 * empty default.
 */
package com.ixneren.gluepudding.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of a RecyclerArrayAdapter; setData binds one item.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // Inflated against the parent without attaching to it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
