/*
 * Shows the steps of a withdrawal as a vertical timeline, with one row per WithdrawProcess: a
 * status icon, a title coloured by status, an optional time and a note. The adapter keeps one
 * list: updateDataset clears and refills it, and appendData extends it. Each change is followed by
 * notifyDataSetChanged, so the ListView rebinds rows through getView.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.WithdrawProcess;

import java.util.ArrayList;
import java.util.List;

public class StateProcessAdapter extends BaseAdapter {

	
	private Context context;
	/**
	 * Held by reference: when the constructor receives a caller's list, updateDataset and
	 * appendData change that same list.
	 */
	private List<WithdrawProcess> dataset;
	
	
	public StateProcessAdapter(Context context, List<WithdrawProcess> dataset) {
		this.context = context;
		this.dataset = dataset == null?new ArrayList<WithdrawProcess>() : dataset;
	}
	
	public void updateDataset(List<WithdrawProcess> dataset){
		// Clearing and refilling keeps the same list object; a null argument leaves it empty and
		// still triggers a redraw.
		this.dataset.clear();
		if(dataset != null)
			this.dataset.addAll(dataset);
		
		notifyDataSetChanged();
	}
	
	
	public void appendData(List<WithdrawProcess> dataset){
		// Null adds nothing and skips the redraw.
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
		return (dataset == null || dataset.size() <= position) ? null : dataset.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_state_process_list, parent, false);
			viewHolder.iv_state_process = (ImageView) convertView.findViewById(R.id.iv_state_process);
			viewHolder.view_vertical_divide_line = convertView.findViewById(R.id.view_vertical_divide_line);
			viewHolder.tv_state_process_info = (TextView) convertView.findViewById(R.id.tv_state_process_info);
			viewHolder.tv_state_process_time = (TextView) convertView.findViewById(R.id.tv_state_process_time);
			viewHolder.tv_state_process_description = (TextView) convertView.findViewById(R.id.tv_state_process_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The connecting line is hidden only under the last step: with three steps, position 2
		// hides it while positions 0 and 1 show it.
		if(position == dataset.size() - 1){
            viewHolder.view_vertical_divide_line.setVisibility(View.GONE);
        }else{
            viewHolder.view_vertical_divide_line.setVisibility(View.VISIBLE);
        }
		
		WithdrawProcess process = dataset.get(position);
		
		
		// Status 0, 1 and 2 pick the unsure, success and failed icons; any other value sets no
		// icon here.
		if(process.getStatus() == 0){
			viewHolder.iv_state_process.setImageResource(R.drawable.icon_recharge_unsure);
		}else if(process.getStatus() == 1){
			viewHolder.iv_state_process.setImageResource(R.drawable.icon_recharge_success);
		}else if(process.getStatus() == 2){
			viewHolder.iv_state_process.setImageResource(R.drawable.icon_recharge_failed);
		}
		
		viewHolder.tv_state_process_info.setText(process.getTitle());
		 // Any non-zero status gets black title text, and status 0 gets light gray, matching the
		 // unsure icon.
		 if (process.getStatus() != 0){
			 viewHolder.tv_state_process_info.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
		 }else {
			 viewHolder.tv_state_process_info.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
		 }
		
		long timeValue = process.getActiveTimeValue();
		// A zero time hides the time view; any other value is multiplied by 1000 before
		// DateFormatUtil.formatDate, so 5 becomes 5000.
		if(timeValue == 0){
			viewHolder.tv_state_process_time.setVisibility(View.GONE);
		}else{
			viewHolder.tv_state_process_time.setVisibility(View.VISIBLE);
			viewHolder.tv_state_process_time.setText(DateFormatUtil.formatDate(timeValue*1000, null));
		}
		
		viewHolder.tv_state_process_description.setText(process.getNote());
		
		return convertView;

	}
	
	/**
	 * Holds the row's child views, found once at inflation and stored in the row's tag.
	 */
	class ViewHolder {
		ImageView iv_state_process;
		View view_vertical_divide_line;
		TextView tv_state_process_info;
		TextView tv_state_process_time;
		TextView tv_state_process_description;
	}
	
	
	
}
