/*
 * Lists strings in single-text rows. setItems copies the given strings into an owned list and
 * refreshes the view, so later changes to the caller's list are not shown. Until the first
 * setItems call, the count is zero.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表 Adapter
 */

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    public StringListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<String> items) {
        // The owned list is created on the first call and then reused. The argument must not be
        // null, because addAll would throw.
        if (this.items == null) {
            this.items = new ArrayList<String>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.item_diagnose_string_list, null);
            holder.label = (TextView) view.findViewById(R.id.tv_item_title);
            // The holder set as the tag lets a recycled view skip the findViewById lookup.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Only called after setItems has run, since getCount is zero before that.
        String item = items.get(position);
        holder.label.setText(item);

        return view;
    }

    class ItemViewHolder {
        TextView label;
    }
}
