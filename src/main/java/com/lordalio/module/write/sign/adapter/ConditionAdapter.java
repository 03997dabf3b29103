/*
 * Feeds a list view with condition texts. updateData copies the given list into the adapter's own
 * list and refreshes the view, and getView fills one row per item.
 */
package com.lordalio.module.write.sign.adapter;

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
 * The conditions of a signing, one text per row.
 */
public class ConditionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> conditions = new ArrayList<String>();

    public ConditionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateData(List<String> conditions) {
        // The old items are cleared first, so passing null leaves the adapter empty rather than
        // keeping stale conditions.
        this.conditions.clear();
        if (conditions != null) {
            this.conditions.addAll(conditions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public String getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset, so rows must all share the one
        // layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_sign_verify, parent, false);
        }
        TextView descText = (TextView) convertView.findViewById(R.id.tv_item_book_sign_verify_desc);
        descText.setText(getItem(position));
        return convertView;
    }
}
