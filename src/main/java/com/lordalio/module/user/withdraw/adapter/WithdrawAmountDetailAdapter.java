/*
 * Renders withdrawal history as a list that mixes section title rows with record rows, and tells
 * them apart by each item's type field in getItemViewType. Because there are two view types, the
 * ListView recycles title views only for titles and record views only for records, so getView can
 * cast convertView to the matching kind. A record row shows its description, a signed amount with
 * two decimals, its time, and a divider that appears only when the next row is also a record.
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

/**
 * @category 提现详情适配器
 */
public class WithdrawAmountDetailAdapter extends BaseAdapter {
	private final int TITLE_LIST_TYPE = 0;
	private final int DATA_LIST_TYPE = 1;
	
	private Context context;
	private List<WithdrawDetailItem> dataset;

	public WithdrawAmountDetailAdapter(Context context, List<WithdrawDetailItem> dataset) {
		this.context = context;
		// A null list becomes an empty one so that setData can always clear and refill it; a
		// non-null list is kept by reference.
		this.dataset = dataset != null ? dataset : new ArrayList<WithdrawDetailItem>();
	}
	
	public void setData(List<WithdrawDetailItem> dataset) {
		if (dataset != null) {
			// Copies before clearing, because if the caller passes the list this adapter already
			// holds, clear would empty the source before addAll runs.
			List<WithdrawDetailItem> items = new ArrayList<WithdrawDetailItem>(dataset);
			this.dataset.clear();
			this.dataset.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this returns 2, matching TITLE_LIST_TYPE 0 and
		// DATA_LIST_TYPE 1.
		return super.getViewTypeCount() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object data = getItem(position);
		if (data != null && data instanceof WithdrawDetailItem) {
			WithdrawDetailItem item = (WithdrawDetailItem) data;
			// item type -1 marks a section title
			return item.getItemType() == -1 ? TITLE_LIST_TYPE : DATA_LIST_TYPE;
		} else {
			// A null item, such as a position past the end, counts as a title.
			return TITLE_LIST_TYPE;
		}
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return (dataset != null && dataset.size() > position) ? dataset.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (getItemViewType(position) == DATA_LIST_TYPE) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_amount_detail, parent, false);
				vh = new ViewHolder();
				vh.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				vh.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
				vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				vh.divideLine = convertView.findViewById(R.id.view_divide_line);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			WithdrawDetailItem item = dataset.get(position);
			// Looks one row ahead, so the divider is hidden before a title and on the last row,
			// where position + 1 has no item and is treated as a title.
			if (getItemViewType(position + 1) == DATA_LIST_TYPE) {
				vh.divideLine.setVisibility(View.VISIBLE);
			} else {
				vh.divideLine.setVisibility(View.GONE);
			}
			vh.tvDescription.setText(item.getDescription());
			// Amounts are stored in hundredths: -1250 becomes -12.5 and prints "-12.50", and 0
			// takes the >= branch to print "+0.00".
			double amount = item.getAmount()/100.0;
			DecimalFormat df = new DecimalFormat("0.00");
			if (amount >=0) {
				vh.tvAmount.setText("+" + df.format(Math.abs(amount)));
			} else {
				vh.tvAmount.setText("-" + df.format(Math.abs(amount)));
			}
			vh.tvTime.setText(DateFormatUtil.formatRewardUpdateTime(item.getCreateTimeValue()));
			view = convertView;
		} else {
			TextView tv;
			if (convertView == null) {
				// The title layout's root is itself a TextView, so it is cast directly and needs
				// no holder.
				tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_withdraw_amount_detail_title,
				        parent, false);
				view = tv;
			} else {
				tv = (TextView) convertView;
				view = tv;
			}
			WithdrawDetailItem item = dataset.get(position);
			tv.setText(item.getDescription());
		}
		return view;
	}
	
	class ViewHolder {
		TextView tvDescription;
		TextView tvAmount;
		TextView tvTime;
		View divideLine;
	}
}
