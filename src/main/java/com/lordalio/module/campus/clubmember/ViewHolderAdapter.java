/*
 * Base for single-layout list adapters: getView obtains a ViewHolder for the row, hands it and the
 * item to the subclass's convert, and returns the holder's root view. Subclasses decide how
 * updateData replaces the data, while addData appends by default and can be overridden.
 */
package com.lordalio.module.campus.clubmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用ListView的适配器
 * @param <T> 数据项的数据类型
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    public LayoutInflater mInflater;
    public Context mContext;
    /**
     * Never null after construction, since a null list becomes an empty ArrayList; a given list is
     * kept, not copied.
     */
    public List<T> mDatas;
    /**
     * One layout for every row, which is what lets ViewHolder.obtain treat any recycled view's tag
     * as a ViewHolder.
     */
    public final int mItemLayoutId;

    /**
     * 初始化
     *
     * @param context      上下文
     * @param mDatas       数据项列表
     * @param itemLayoutId 每项list的xml ID
     */
    public ViewHolderAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder viewHolder, T item);

    /**
     * 用于更新ListView数据项
     * @param data 数据
     */
    public abstract void updateData(List<T> data);

    /**
     * 根据需要进行扩展
     */
    public void addData(List<T> data){
        // Appends even an empty list and refreshes; null is ignored.
        if(data != null) {
            mDatas.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list; otherwise an out-of-range position throws.
        return mDatas.size() == 0 ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        // convert receives a holder whose position has already been set for this row.
        convert(viewHolder, getItem(position));

        return viewHolder.getRootView();
    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.obtain(mContext, convertView, parent,
                mItemLayoutId, position);
    }
}
