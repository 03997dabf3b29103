/*
 * Lists key/value pairs from two parallel arrays, showing keys[i] beside values[i] in each list
 * row. The arrays are stored as passed and never copied. The list length comes from values, so
 * keys must have at least as many entries. Recycled row views keep their two TextViews in a holder
 * set as the view tag.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

/**
 * Key-Value列表 Adapter
 */

public class KeyValueAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] keys;
    private String[] values;

    public KeyValueAdapter(Context container, String[] keys, String[] values) {
        this.context = container;
        inflater = LayoutInflater.from(this.context);
        this.keys = keys;
        this.values = values;
    }

    @Override
    public int getCount() {
        // A null values array gives an empty list. A null keys array is not checked here.
        if (this.values == null) {
            return 0;
        }
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        if (this.values == null) {
            return null;
        }
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValueViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new KeyValueViewHolder();
            view = inflater.inflate(R.layout.item_diagnose_store_info, null);
            holder.keyView = (TextView) view.findViewById(R.id.tv_item_key);
            holder.valueView = (TextView) view.findViewById(R.id.tv_item_value);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (KeyValueViewHolder) convertView.getTag();
        }
        // Uses the same index in both arrays, so a keys array shorter than values throws here.
        holder.keyView.setText(keys[position]);
        holder.valueView.setText(values[position]);
        return view;
    }

    class KeyValueViewHolder {
        TextView keyView;
        TextView valueView;
    }
}
