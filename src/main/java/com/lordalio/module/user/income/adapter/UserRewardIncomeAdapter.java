/*
 * Lists reward income from gifts. Each BookRewardIncome row shows the contributor's avatar and
 * name, a summary with the gift name, its coin value and the income in yuan, and a formatted
 * creation time. The held list is replaced by updateDataset or extended by appendDataset, each
 * followed by notifyDataSetChanged. Tapping a row opens FriendHomeActivity for the contributor.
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
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class UserRewardIncomeAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference: updateDataset swaps in the caller's list, and appendDataset then adds to
	 * that caller-owned list.
	 */
	private List<BookRewardIncome> dataset;
	
	public UserRewardIncomeAdapter(Context context,List<BookRewardIncome> objects) {
		this.context = context;
		this.dataset = objects == null?new ArrayList<BookRewardIncome>():objects;
	}
	
	public void updateDataset(List<BookRewardIncome> dataset){
		// Null leaves the current list in place and skips the redraw.
		if(dataset != null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<BookRewardIncome> dataset){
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
		
		final BookRewardIncome bookRewardIncome = dataset.get(position);
		// Contributor and gift info are used without null checks, so each record must supply both.
		final TagUser account = bookRewardIncome.getContributorInfo();
		ImageLoadUtil.displayCircleImage(holder.ivHeadView, account.getAvatar(), R.drawable.guest);
		holder.accountNameView.setUser(account);
		// The cent value is divided by 100.0 and printed with String.valueOf, with no fixed
		// decimals: 150 gives "1.5" and 1000 gives "10.0".
		String rmb = String.valueOf(bookRewardIncome.getRmbCent()/100.0);
		// The Chinese summary joins the gift name, the coin count and the yuan string; with 50
		// coins and 150 cents it reads as a gift worth 50 coins and income of +1.5 yuan.
		String summary = "打赏了"+ bookRewardIncome.getGiftInfo().getName()+"，价值"+bookRewardIncome.getCoins()+"金币，收入+"+rmb+"元";
		holder.tvSummary.setText(summary);
		holder.tvCreateTimeValue.setText(DateFormatUtil.formatUpdateTime(bookRewardIncome.getCreateTimeValue()));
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
	 * Child views are found once per inflated row and reused through the view tag.
	 */
	class ViewHolder {
		ImageView ivHeadView;
		AccountNameView accountNameView;
		TextView tvSummary;
		TextView tvCreateTimeValue;
		View viewDividerLine;
	}


}
