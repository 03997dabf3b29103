/*
 * Presents asset journal records grouped by month: monthlyRecords holds one AssetRecordsPerMonth
 * per month, and the overrides read it to report the month count and each month's record count, to
 * fetch one record, and to build a month-name header view and a record row view. updateRecords
 * swaps in a new list and calls notifyDataSetChanged so views are rebuilt from it. Each row shows
 * the last icon URL, the amount converted from cents with a sign chosen by flow type, the time and
 * the status, and taps route through the last entry of the record's action lists.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.pinnedheader.a_2;
import com.lordalio.R;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AssetRecordsPerMonth;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AssetJournalAdapter extends a_2 {

	private LayoutInflater inflater;
	private ArrayList<AssetRecordsPerMonth> monthlyRecords;
	private Context context;
	
	public AssetJournalAdapter(Context context, ArrayList<AssetRecordsPerMonth> records){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list is replaced with an empty one, so the counting and lookup overrides read a
		// list; a non-null list is kept by reference.
		if(records == null){
			monthlyRecords = new ArrayList<>();
		}else {
			monthlyRecords = records;
		}
	}
	
	// number of sections, one per month
	@Override
	public int b() {
		return monthlyRecords == null ? 0 : monthlyRecords.size();
	}

	// number of records within the given month
	@Override
	public int d(int groupPosition) {
		return monthlyRecords == null ? 0 : monthlyRecords.get(groupPosition).getAssetJournalRecords().size();
	}
	
	public void updateRecords(ArrayList<AssetRecordsPerMonth> records){
		// A null argument is ignored, leaving the current records and views as they were.
		if(records != null){
			this.monthlyRecords = records;
			this.notifyDataSetChanged();
		}
	}

	// record at the given position within its month
	@Override
	public Object a(int groupPosition, int childPosition) {
		return monthlyRecords == null ? null : monthlyRecords.get(groupPosition).getAssetJournalRecords().get(childPosition);
	}

	@Override
	public long b(int groupPosition, int childPosition) {
		// The id is only the position inside the month, so records in different months share ids.
		return childPosition;
	}

	// month header view
	@Override
	public View a(int groupPosition, View convertView, ViewGroup parent) {
		TextView month;
		if(convertView == null){
			month = (TextView) inflater.inflate(R.layout.asset_records_month, parent, false);
		}else {
			month = (TextView) convertView;
		}
		month.setText(monthlyRecords.get(groupPosition).getMonthName()+"");
		return month;
	}

	// record row view
	@Override
	public View a(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		AssetJournalHolder holder;
		View view;
		if(convertView == null){
			holder = new AssetJournalHolder();
			view = inflater.inflate(R.layout.asset_records_item, parent, false);
			holder.iconView = (ImageView) view.findViewById(R.id.item_asset_record_icon);
			holder.titleView = (TextView) view.findViewById(R.id.item_asset_record_title);
			holder.amountView = (TextView) view.findViewById(R.id.item_asset_record_amount);
			holder.timeView = (TextView) view.findViewById(R.id.item_asset_record_time);
			holder.statusView = (TextView) view.findViewById(R.id.item_asset_record_status);
			holder.dividerView = view.findViewById(R.id.asset_records_item_divider);
			view.setTag(holder);
		}else {
			holder = (AssetJournalHolder) convertView.getTag();
			view = convertView;
		}
		
		AssetJournalRecord record = monthlyRecords.get(groupPosition).getAssetJournalRecords().get(childPosition);
		final List<String> icon = record.getIcon();
		final List<String> iconAction = record.getIconAction();
		final List<String> actions = record.getAction();
		// The last URL in the icon list is loaded as a circle image; an empty list sets the
		// default circle cover, which also replaces an image left on a recycled row.
		if(icon.size() > 0){
			ImageLoadUtil.displayCircleImage(holder.iconView, icon.get(icon.size() - 1), R.drawable.default_cover_circle);
		}else {
			holder.iconView.setImageResource(R.drawable.default_cover_circle);
		}
		holder.titleView.setText(record.getDescription());
		if(record.isAmountAvailable()){
			// Amounts are held in cents: 12345 becomes 123.45 and prints as "123.45". The sign
			// comes from the flow type because Math.abs drops the amount's own sign, so -500 with
			// flow type 2 shows "-5.00".
			double yuan = record.getAmount() / 100.0;
			DecimalFormat df = new DecimalFormat("0.00");
			if(1 == record.getFlowType()){
				holder.amountView.setText("+" + df.format(Math.abs(yuan)));
			}else if(2 == record.getFlowType()){
				holder.amountView.setText("-" + df.format(Math.abs(yuan)));
			}
		}else {
			// Without an available amount, a fixed pending-amount text is shown in place of a
			// number.
			holder.amountView.setText("金额核算中");
		}
		holder.timeView.setText(DateFormatUtil.formatRewardUpdateTime(record.getTradeTime()));
		holder.statusView.setText(record.getStatusMsg());
		// The divider is hidden under the last record of each month and made visible otherwise; a
		// recycled row needs the explicit VISIBLE since it may still carry GONE from an earlier
		// position.
		if(childPosition == monthlyRecords.get(groupPosition).getAssetJournalRecords().size() - 1){
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set on every bind and capture this record's lists, so a recycled row
		// launches the routes of the record it now shows; a row tap launches the last action
		// entry, if any, then reports the click to the analytics helper.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(actions != null && actions.size() > 0){
					RouteLauncher.launch(context, actions.get(actions.size() - 1));
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// The icon gets its own listener with the icon action list, giving it a route separate
		// from the row's.
		holder.iconView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(iconAction.size() > 0){
					RouteLauncher.launch(context, iconAction.get(iconAction.size() - 1));
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	class AssetJournalHolder{
		ImageView iconView;
		TextView titleView, amountView, timeView, statusView;
		View dividerView;
	}
}
