/*
 * Shows growth-point history rows: title, subhead, signed growth value and creation date. setItems
 * makes the caller's list the adapter's own, and appendItems adds to that same list. So setItems
 * must run first, and later appends also change the caller's list. Rows are recycled through
 * GrowRuleViewHolder tags.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.vip.VipGrowRuleItem;

import java.util.List;

public class GrowRuleAdapter extends BaseAdapter {
	
	private List<VipGrowRuleItem> items;
	private LayoutInflater inflater;
	
	public GrowRuleAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void appendItems(List<VipGrowRuleItem> items) {
		if(items != null) {
			// Appends into the list last given to setItems; this method never creates one.
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	public void setItems(List<VipGrowRuleItem> items) {
		if(items != null) {
			// Null is ignored, leaving the previous list in place.
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if(items != null && items.size() > position) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GrowRuleViewHolder viewHolder = null;
		if(convertView != null) {
			viewHolder = (GrowRuleViewHolder) convertView.getTag();
		} else {
			viewHolder = new GrowRuleViewHolder();
			convertView = inflater.inflate(R.layout.vip_grow_detail_list_item, parent, false);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.grow_title_text);
			viewHolder.subheadText = (TextView) convertView.findViewById(R.id.subhead_text);
			viewHolder.growthText = (TextView) convertView.findViewById(R.id.version_text);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_text);
			convertView.findViewById(R.id.grow_divider_line);
			convertView.setTag(viewHolder);
		}
		VipGrowRuleItem growRuleItem = items.get(position);
		viewHolder.titleText.setText(growRuleItem.getTitle());
		double d1 = (double) growRuleItem.getGrowth();
		// The stored growth is divided by ten, formatted by StringUtil.formatDouble and parsed
		// back to int, so the formatted text must be a whole number for parseInt. For example, a
		// stored 150 becomes 15.0 before formatting.
		int growth= Integer.parseInt(StringUtil.formatDouble(d1*1.0/10.0));
		// The sign is always shown: -3 prints '-3', while 0 and 7 print '+0' and '+7'.
		if (growth < 0){
			viewHolder.growthText.setText("-"+Math.abs(growth));
		}else{
			viewHolder.growthText.setText("+"+Math.abs(growth)); 
		}
		viewHolder.subheadText.setText(growRuleItem.getSubhead());
		viewHolder.dateText.setText(growRuleItem.getCreate_date_str());
		return convertView;
	}

	class GrowRuleViewHolder {
		TextView titleText;
		TextView subheadText;
		TextView growthText;
		TextView dateText;
	}
}
