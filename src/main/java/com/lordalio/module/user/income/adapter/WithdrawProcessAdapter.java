/*
 * Shows the steps of a withdrawal as rows: the step status picks a gray, green or red icon and a
 * gray or black title color, a non-zero active time is shown as a formatted date, and the note is
 * shown as given. updateProcesses refills the held list in place and notifies, and the divider is
 * hidden under the last step.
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

public class WithdrawProcessAdapter extends BaseAdapter {

	private List<WithdrawProcess> processes;
	private Context context;
	
	/**
	 * A null list becomes an empty one. A non-null list is held by reference, so updateProcesses
	 * later rewrites the caller's list too.
	 */
	public WithdrawProcessAdapter(Context context, List<WithdrawProcess> processes){
		this.context = context;
		if(processes == null){
			this.processes = new ArrayList<WithdrawProcess>();
		}else {
			this.processes = processes;
		}
	}
	
	/**
	 * The argument is copied before the held list is cleared, so passing the list already held
	 * keeps its items.
	 */
	public void updateProcesses(List<WithdrawProcess> processes){
		// A null argument leaves the held list empty after clearing, and the change is still
		// announced.
		List<WithdrawProcess> copy = processes == null ? null : new ArrayList<WithdrawProcess>(processes);
		this.processes.clear();
		if(copy != null) this.processes.addAll(copy);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The constructor and updateProcesses keep processes non-null, so the null branch returns
		// 0 only in theory.
		return processes == null ? 0 : processes.size();
	}

	@Override
	public Object getItem(int position) {
		if(processes != null && processes.size() > position){
			return processes.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WithdrawStepHolder holder;
		View view;
		if(convertView == null){
			holder = new WithdrawStepHolder();
			view = LayoutInflater.from(context).inflate(R.layout.withdraw_process_item, parent, false);
			holder.iconView = (ImageView) view.findViewById(R.id.withdraw_process_item_icon);
			holder.dividerView = view.findViewById(R.id.withdraw_process_divider);
			holder.titleView = (TextView) view.findViewById(R.id.withdraw_process_item_title);
			holder.timeView = (TextView) view.findViewById(R.id.withdraw_process_item_time);
			holder.noteView = (TextView) view.findViewById(R.id.withdraw_process_item_note);
			view.setTag(holder);
		}else {
			holder = (WithdrawStepHolder) convertView.getTag();
			view = convertView;
		}
		
		// The last step hides its divider and others set it visible again, as a recycled row may
		// still have it GONE.
		if(position == processes.size() - 1){
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		WithdrawProcess process = processes.get(position);
		// Status 0 also drives the gray title below, so a gray icon and gray title go together.
		if(process.getStatus() == 0){
			holder.iconView.setImageResource(R.drawable.withdraw_process_gray);
		}else if(process.getStatus() == 1) {
			holder.iconView.setImageResource(R.drawable.withdraw_process_green);
		}else if (process.getStatus() == 2) {
			holder.iconView.setImageResource(R.drawable.withdraw_process_red);
		}
		
		holder.titleView.setText(process.getTitle());
		// Any non-zero status gets black, taken from another package's R class, while status 0
		// uses this app's gray.
		if (process.getStatus() != 0) {
			holder.titleView.setTextColor(context.getResources().getColor(com.tellatix.videoad.mylibrary.R.color.black));
		}else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.gray));
		}
		long time = process.getActiveTimeValue();
		// A zero time hides the time view; other values are seconds and are multiplied by 1000
		// into milliseconds for formatDate, so 90 becomes 90000.
		if(time == 0){
			holder.timeView.setVisibility(View.GONE);
		}else {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(DateFormatUtil.formatDate(time * 1000, null));
		}
		holder.noteView.setText(process.getNote());
		
		return view;
	}
	
	class WithdrawStepHolder{
		ImageView iconView;
		View dividerView;
		TextView titleView;
		TextView timeView, noteView;
	}

}
