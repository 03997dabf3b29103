/*
 * Lists a user's coin journal records, one row per record, with a summary, a signed coin amount
 * and a formatted trade time. The adapter's list is never null after construction: resetDataset
 * swaps in a new list, appendDataset adds to the current one, and both ignore null input. Tapping
 * a row hands the record's first action string to TypParser.parseTarget along with the adapter's
 * context.
 */
package com.lordalio.module.user.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinsJournalRecord;
import com.lordalio.module.common.typ.TypParser;

import java.util.ArrayList;
import java.util.List;

public class CoinsDetailListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CoinsJournalRecord> dataset;
	public CoinsDetailListAdapter(Context context, List<CoinsJournalRecord> dataset) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null initial list is replaced by an empty ArrayList, so appendDataset always has a
		// list to add to.
		this.dataset= dataset == null ? new ArrayList<CoinsJournalRecord>() : dataset;
	}
	
	
	
	/**
	 * 重设并显示最新的数据集合
	 * @param dataset
	 */
	public void resetDataset(List<CoinsJournalRecord> dataset){
		if(dataset != null){
			// The caller's list itself is kept, so later appendDataset calls add into that same
			// list.
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 追加数据集合
	 * @param dataset
	 */
	public void appendDataset(List<CoinsJournalRecord> dataset){
		if(dataset != null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the size return null instead of throwing.
		return dataset == null || dataset.size() <= position ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// Passing parent with false takes layout params from the parent without attaching the
			// row; the list attaches it.
			convertView = inflater.inflate(R.layout.item_coin_detail_list, parent, false);
			viewHolder.tvCoinSummary = (TextView)convertView.findViewById(R.id.tv_coin_summary);
			viewHolder.tvCoinAmount = (TextView)convertView.findViewById(R.id.tv_coin_amount);
			viewHolder.tvTradeTimeValue = (TextView)convertView.findViewById(R.id.tv_trade_time_value);
			viewHolder.line = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(viewHolder);
		}
		
		final CoinsJournalRecord coinsJournalRecord = dataset.get(position);
		viewHolder.tvCoinSummary.setText(coinsJournalRecord.getSummary());
		// The sign comes from the flow type, not from the stored amount: an amount of -50 with
		// type 1 shows +50金币. Any other type sets no amount text.
		if(coinsJournalRecord.getFlowType() == 1){
			viewHolder.tvCoinAmount.setText("+" + Math.abs(coinsJournalRecord.getAmount())  + "金币");
		}else if(coinsJournalRecord.getFlowType() == 2){
			viewHolder.tvCoinAmount.setText("-" + Math.abs(coinsJournalRecord.getAmount())  + "金币");
		}
		String dateStr = DateFormatUtil.formatRewardUpdateTime(coinsJournalRecord.getTradeTimeValue());
		viewHolder.tvTradeTimeValue.setText(dateStr);
		
		// A new listener is set on each bind, so a recycled row acts on the record it now shows
		// through the captured final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> actions = coinsJournalRecord.getAction();
				// Only the first action is used; a null or empty action list makes the tap do
				// nothing.
				if(actions != null && actions.size() > 0){
					TypParser.parseTarget(context, actions.get(0));
				}
			}
		});
		
		// Only the last row hides its divider: with 5 records, positions 0 to 3 show it and
		// position 4 hides it.
		if(position < getCount() - 1){
			viewHolder.line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class ViewHolder {
		TextView tvCoinSummary;
		TextView tvCoinAmount;
		TextView tvTradeTimeValue;
		View line;
	}
}
