/*
 * Lists VIP purchase records, each row showing a summary, an amount with a leading minus, and the
 * creation time formatted by DateFormatUtil.formatUpdateTime. resetDataset stores the caller's
 * list and appendDataset extends it, and each triggers a redraw. getView reuses rows through a
 * tag-held holder and hides the divider on the last row.
 */
package com.lordalio.module.user.vip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.module.user.coin.PayClient;

import java.util.List;

/**
 * <p>
 * vip交易明细listview
 * </p>
 */
public class VipTradeDetailListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VipTradeDetail> dataset;
	private Context context;

	public VipTradeDetailListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference, so appends change it too; a null argument is ignored.
	 */
	public void resetDataset(List<VipTradeDetail> list) {
		if (list != null) {
			this.dataset = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds into the list from resetDataset, so a non-null reset must come first.
	 */
	public void appendDataset(List<VipTradeDetail> list) {
		if (list != null) {
			this.dataset.addAll(list);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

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
			convertView = inflater.inflate(R.layout.item_vip_tradedetail, parent, false);
			vh.tvVipTradeName = (TextView) convertView.findViewById(R.id.tv_vip_detail_desc);
			vh.tvVipAmount = (TextView) convertView.findViewById(R.id.tv_vip_detail_price);
			vh.tvVipExpireDate = (TextView) convertView.findViewById(R.id.tv_vip_detail_expiredate);
			vh.line = convertView.findViewById(R.id.view_divide_line);
			convertView.setTag(vh);
		}
		final VipTradeDetail vtb = dataset.get(position);
		vh.tvVipTradeName.setText(vtb.getSummary());
		// Every amount gets a leading "-", followed by the PayClient.fenToYuan result and the 元
		// unit.
		vh.tvVipAmount.setText("-" + PayClient.fenToYuan(vtb.getRmb_cent()) + "元");
		vh.tvVipExpireDate.setText(DateFormatUtil.formatUpdateTime(vtb.getCreate_time_value()));
		// The divider appears only between rows: with 3 records, rows 0 and 1 show it and row 2
		// hides it. Both branches are set because a recycled row keeps its earlier visibility.
		if(position < getCount() - 1) {
			vh.line.setVisibility(View.VISIBLE);
		} else {
			vh.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvVipTradeName;
		TextView tvVipAmount;
		TextView tvVipExpireDate;
		View line;
	}

}
