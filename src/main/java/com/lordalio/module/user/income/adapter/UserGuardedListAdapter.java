/*
 * Lists guard records on the user's work. Each GuardedMessageInfo row shows the contributor's
 * circular avatar and name, a summary with the guard's total days and a formatted creation time.
 * updateDataset replaces the held list and appendDataset adds to it, each followed by
 * notifyDataSetChanged. Tapping a row opens FriendHomeActivity for the contributor.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class UserGuardedListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference: updateDataset swaps in the caller's list, and appendDataset then adds to
	 * that caller-owned list.
	 */
	private List<GuardedMessageInfo> dataset;
	
	public UserGuardedListAdapter(Context context, List<GuardedMessageInfo> objects) {
		this.context = context;
		this.dataset = objects == null?new ArrayList<GuardedMessageInfo>():objects;
	}
	
	public void updateDataset(List<GuardedMessageInfo> dataset){
		// Null leaves the current list in place and skips the redraw.
		if(dataset != null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<GuardedMessageInfo> dataset){
		if(dataset != null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return dataset == null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return (dataset == null || dataset.size() <= position)?null:dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same row layout as the reward income list, with the summary line carrying
			// the guard text.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_reward_income, parent, false);
			holder.ivHeadView = (ImageView) convertView.findViewById(R.id.iv_head_view);
			holder.accountNameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
			holder.tvCreateTimeValue = (TextView) convertView.findViewById(R.id.tv_create_time_value);
			holder.viewDividerLine = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GuardedMessageInfo guardedMessageInfo = dataset.get(position);
		// Contributor info is used without a null check, so each record must carry one.
		final TagUser account = guardedMessageInfo.getContributor_info();
		ImageLoadUtil.displayCircleImage(holder.ivHeadView, account.getAvatar(), R.drawable.guest);
		holder.accountNameView.setUser(account);
		// The Chinese summary says a guard of the given number of days was opened on the user's
		// work; total days 30 puts 30 into the sentence.
		String summary = "开启了对你作品的"+guardedMessageInfo.getTotal_days()+"天守护";
		holder.tvSummary.setText(summary);
		holder.tvCreateTimeValue.setText(DateFormatUtil.formatUpdateTime(guardedMessageInfo.getCreate_time_value()));
		// The divider is hidden only under the last row; both branches run because a recycled row
		// may carry either state.
		if (position == dataset.size() - 1) {
			holder.viewDividerLine.setVisibility(View.GONE);
		} else {
			holder.viewDividerLine.setVisibility(View.VISIBLE);
		}
		// Rebound on each bind so it captures this row's contributor; the id is passed as a String
		// extra under FriendHomeActivity.EXTRA_UID.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(account.getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Child views are cached once per inflated row through the view tag.
	 */
	class ViewHolder {
		ImageView ivHeadView;
		AccountNameView accountNameView;
		TextView tvSummary;
		TextView tvCreateTimeValue;
		View viewDividerLine;
	}

}
