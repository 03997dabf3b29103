/*
 * Lists withdrawal records mixed with section headings. An item whose itemType is -1 is drawn as a
 * plain heading TextView showing its description. Every other item is drawn as a detail row with
 * description, signed amount and formatted creation time. getItemViewType picks the kind, and
 * getViewTypeCount reports two kinds, so ListView only hands back recycled views of the matching
 * layout. replaceItems swaps the contents in place and triggers a refresh.
 */
package com.lordalio.module.user.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailAdapter extends BaseAdapter {

    private List<WithdrawDetailItem> items;
    private Context context;

    public WithdrawDetailAdapter(Context context, List<WithdrawDetailItem> items){
        this.context = context;
        // A non-null list is kept by reference, so replaceItems later clears and refills that same
        // list object.
        this.items = items == null ? new ArrayList<WithdrawDetailItem>() : items;
    }

    public void replaceItems(List<WithdrawDetailItem> items){
        if(items != null){
            // Copying first keeps the call working when the caller passes the adapter's own list;
            // clearing it directly would empty the source before addAll reads it.
            List<WithdrawDetailItem> copy = new ArrayList<WithdrawDetailItem>(items);
            this.items.clear();
            this.items.addAll(copy);

            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items != null && items.size() > position){
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {

        // BaseAdapter reports one view type by default, so this gives two: 0 for headings, 1 for
        // detail rows.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Positions with no item, including one past the end, fall into type 0; getView relies on
        // that when it asks about the next row.
        if(item != null && item instanceof WithdrawDetailItem){
            if(((WithdrawDetailItem)item).getItemType() == -1){
                return 0;
            }else{
                return 1;
            }
        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if(type == 1){
            DetailHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_reward_detail_list_item2, parent, false);
                holder = new DetailHolder();
                holder.description = (TextView) convertView.findViewById(R.id.tv_reward_description);
                holder.amount = (TextView) convertView.findViewById(R.id.tv_list_item_amount);
                holder.time = (TextView) convertView.findViewById(R.id.tv_title);
                holder.divider = convertView.findViewById(R.id.v_divider);

                convertView.setTag(holder);
            }else {
                holder = (DetailHolder) convertView.getTag();
            }

            WithdrawDetailItem item = items.get(position);

            // The divider shows only when the next row is also a detail row, so it is hidden
            // before a heading and on the last row, where getItem returns null.
            if(getItemViewType(position + 1) == 1) {
                holder.divider.setVisibility(View.VISIBLE);
            }else{
                holder.divider.setVisibility(View.GONE);
            }
            holder.description.setText(item.getDescription());

            // The stored amount is divided by 100: -1250 becomes -12.5 and is shown as "-12.50",
            // 300 as "+3.00", and zero as "+0.00".
            double value = item.getAmount() / 100.0;

            DecimalFormat df = new DecimalFormat("0.00");
            if(value >= 0){
                holder.amount.setText("+" + df.format(Math.abs(value)));
            }else{
                holder.amount.setText("-" + df.format(Math.abs(value)));
            }

            holder.time.setText(DateFormatUtil.formatRewardUpdateTime(item.getCreateTimeValue()));

            return convertView;
        }else{
            // Casting a recycled view to TextView holds because ListView only passes back views of
            // the same type, and the heading layout's root is inflated as a TextView.
            TextView split = convertView == null ? (TextView) LayoutInflater.from(context).inflate(R.layout.layout_reward_detail_list_item2_head, parent, false) : (TextView) convertView;
            split.setText(items.get(position).getDescription());
            return split;
        }
    }

    /**
     * Caches the child views of one inflated detail row in that row's tag.
     */
    class DetailHolder{
       TextView description;
       TextView amount;
       TextView time;
       View divider;
    }
}
