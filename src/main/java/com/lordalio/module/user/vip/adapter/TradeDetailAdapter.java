/*
 * Shows VIP trade records as a summary, a signed amount in yuan and a formatted time, with a
 * divider under every row except the last. setDetails adopts the caller's list, and appendDetails
 * grows that same list, so setDetails must come first. Rows are recycled through
 * TradeDetailViewHolder.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.module.user.coin.PayOrderManager;

import java.util.List;

public class TradeDetailAdapter extends BaseAdapter {
	
	private List<VipTradeDetail> details;
	private LayoutInflater inflater;
	
	public TradeDetailAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void appendDetails(List<VipTradeDetail> details) {
		// Adds to the list last passed to setDetails; it does not create a list when none exists.
		if(details != null) {
			this.details.addAll(details);
			this.notifyDataSetChanged();
		}
	}

	public void setDetails(List<VipTradeDetail> details) {
		if(details != null) {
			// Null is ignored; otherwise the caller's list itself becomes the backing list.
			this.details = details;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return details == null?0:details.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if(details != null && details.size() > position) {
			return details.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeDetailViewHolder viewHolder = null;
		if(convertView != null) {
			viewHolder = (TradeDetailViewHolder) convertView.getTag();
		} else {
			viewHolder = new TradeDetailViewHolder();
			convertView = inflater.inflate(R.layout.vip_trade_detail_list_item, parent, false);
			viewHolder.summaryText = (TextView) convertView.findViewById(R.id.summary_text);
			viewHolder.amountText = (TextView) convertView.findViewById(R.id.amount_text);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.divider = convertView.findViewById(R.id.trade_divider_line);
			convertView.setTag(viewHolder);
		}
		VipTradeDetail tradeDetail = details.get(position);
		viewHolder.summaryText.setText(tradeDetail.getSummary());
		// A positive rmb_cent is shown with a leading minus. Zero or negative values are printed
		// exactly as formatCent returns them, so for example 1250 cents shows '-' +
		// formatCent(1250) + '元'.
		if(tradeDetail.getRmb_cent() > 0) {
			viewHolder.amountText.setText("-" + PayOrderManager.formatCent(tradeDetail.getRmb_cent()) + "元");
		} else {
			viewHolder.amountText.setText(PayOrderManager.formatCent(tradeDetail.getRmb_cent())+ "元");
		}
		viewHolder.timeText.setText(DateFormatUtil.formatUpdateTime(tradeDetail.getCreate_time_value()));
		// Recomputed on every bind because a recycled view may last have been the final row. For
		// example, with 3 rows, positions 0 and 1 show the divider and position 2 hides it.
		if(position < getCount() - 1) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	class TradeDetailViewHolder {
		TextView summaryText; //摘要
		TextView amountText; //金额
		TextView timeText;  //时间
		View divider;
	}
}
