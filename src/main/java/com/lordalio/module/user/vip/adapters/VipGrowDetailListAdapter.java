/*
 * Binds growth records into rows of the item_silvercoin_detail layout for a ListView, one row per
 * record showing its title, subhead, signed growth amount and date string. The list is supplied by
 * resetDataset and extended by appendDataset, and each of these triggers a redraw. getView reuses
 * recycled rows through a tag-held holder, so the view lookups run only when a row is first
 * inflated.
 */
package com.lordalio.module.user.vip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.vip.VipGrowRuleItem;

import java.util.List;

public class VipGrowDetailListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VipGrowRuleItem> dataset;
	private Context context;

	public VipGrowDetailListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference instead of copying it, so later appends also change
	 * that list; a null argument is ignored and the previous data stays.
	 */
	public void resetDataset(List<VipGrowRuleItem> list) {
		if (list != null) {
			this.dataset = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds into the list given to resetDataset, so resetDataset must first have been called with a
	 * non-null list.
	 */
	public void appendDataset(List<VipGrowRuleItem> list) {
		if (list != null) {
			this.dataset.addAll(list);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	/**
	 * A position at or past the end returns null instead of throwing.
	 */
	public Object getItem(int position) {
		return (dataset != null && dataset.size() > position) ? dataset.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_silvercoin_detail, parent, false);
			vh.tvVipGrowName = (TextView) convertView.findViewById(R.id.tv_silvercoins_detail_desc);
			vh.tvVipGrowDetail = (TextView) convertView.findViewById(R.id.tv_silvercoins_detail_result);
			vh.tvVipGrowAmmount = (TextView) convertView.findViewById(R.id.tv_silvercoins_detail_amount);
			vh.tvVipGrowDate = (TextView) convertView.findViewById(R.id.tv_silvercoins_detail_date);
			vh.line = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(vh);
		}
		final VipGrowRuleItem vgb = dataset.get(position);
		vh.tvVipGrowName.setText(vgb.getTitle());
		// The sign is written explicitly in front of the magnitude: growth -5 shows "-5", 5 shows
		// "+5", and 0 falls to the else branch as "+0".
		if (vgb.getGrowth() < 0) {
			vh.tvVipGrowAmmount.setText("-" + Math.abs(vgb.getGrowth()));
		} else {
			vh.tvVipGrowAmmount.setText("+" + Math.abs(vgb.getGrowth()));
		}
		vh.tvVipGrowDetail.setText(vgb.getSubhead());
		vh.tvVipGrowDate.setText(vgb.getCreate_date_str());
		return convertView;
	}

	/**
	 * Stored as each row's tag, so a recycled convertView gives back its child views without
	 * another findViewById.
	 */
	class ViewHolder {
		TextView tvVipGrowName;
		TextView tvVipGrowAmmount;
		TextView tvVipGrowDetail;
		TextView tvVipGrowDate;
		View line;
	}
}
