/*
 * Shows a coin income and expense journal as list rows, each with a summary, a signed amount and a
 * formatted trade time. Tapping a row opens the first route in that record's action list. The list
 * starts from the constructor's records, setRecords replaces it, and appendRecords grows it by
 * adding into the same list object held here.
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
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CoinsJournalAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<CoinsJournalRecord> records; 

	public CoinsJournalAdapter(Context context,List<CoinsJournalRecord> records){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Null becomes an empty list so appendRecords can always addAll. A non-null list is kept
		// by reference, so appending also changes the caller's list.
		this.records = records==null ? new ArrayList<CoinsJournalRecord>() : records; 
	}
	
	public void setRecords(List<CoinsJournalRecord> records) {
		// Null leaves the current records in place instead of clearing them.
		if(records!=null){
			this.records = records;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return records==null ? 0: records.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		if(records==null || records.size()<=position){
			return null;
		}
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView!=null){
			vh = (ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.coins_journal_list_item, parent,false);
			vh.summaryText = (TextView) convertView.findViewById(R.id.tv_coin_detail);
			vh.amountText = (TextView) convertView.findViewById(R.id.tv_coin_episodename);
			vh.timeText = (TextView) convertView.findViewById(R.id.tv_coin_date);
			vh.divider = convertView.findViewById(R.id.line);
			convertView.setTag(vh);
		}
		final CoinsJournalRecord record = records.get(position);
		vh.summaryText.setText(record.getSummary());
		//1 为收入, 2 为支出
		if(record.getFlowType()==1){
			// abs drops any sign stored in amount so the flow type alone decides it. For example,
			// amount -30 with flow type 2 shows "-30金币", and 30 with flow type 1 shows "+30金币".
			vh.amountText.setText("+"+Math.abs(record.getAmount())+"金币");
		}else if(record.getFlowType()==2){
			vh.amountText.setText("-"+Math.abs(record.getAmount())+"金币");
		}
		vh.timeText.setText(DateFormatUtil.formatRewardUpdateTime(record.getTradeTimeValue()));
		
		// A new listener is set on each bind so a recycled row opens the record it now shows; a
		// null or empty action list makes the tap do nothing but tracking.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				List<String> action = record.getAction();
				if(action!=null && action.size()>0){
					RouteLauncher.open(context, action.get(0));
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// The divider is hidden on the last row only: with 5 records, rows 0–3 show it and row 4
		// hides it. After appendRecords, notifyDataSetChanged rebinds the old last row so its
		// divider comes back.
		if (position < getCount() - 1) {
			vh.divider.setVisibility(View.VISIBLE);
		} else {
			vh.divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void appendRecords(List<CoinsJournalRecord> appendRecords) {
		if(appendRecords!=null){
			records.addAll(appendRecords);
			notifyDataSetChanged();
		}
	}

	class ViewHolder{
		TextView summaryText;
		TextView amountText;
		TextView timeText;
		View divider;
	}

}
