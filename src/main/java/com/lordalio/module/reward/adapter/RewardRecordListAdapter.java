/*
 * Lists a book's reward records with one row per BookReward: the giver's avatar and name, the gift
 * and its count, its coin value and how long ago it was sent. Rows come from updateDataset or
 * appendData. getView binds each record into a new or recycled row and makes the avatar open the
 * giver's FriendHomeActivity through GoUserHomeClickListener. formatGiftCount builds the orange
 * rich-text line.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RewardRecordListAdapter extends BaseAdapter{

	/**
	 * Null until the first load; getCount and getItem treat that as no rows.
	 */
	private List<BookReward> dataset;
	private Context context;
	private LayoutInflater inflater;
	
	public RewardRecordListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces every record with data and refreshes the list; an empty collection clears it.
	 */
	public void updateDataset(Collection<BookReward> data) {
		if(dataset == null) {
			dataset = new ArrayList<BookReward>();
		} else {
			dataset.clear();
		}
		dataset.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Adds records after the current ones, for paging; duplicates are kept.
	 */
	public void appendData(Collection<BookReward> data) {
		if(dataset == null) {
			dataset = new ArrayList<BookReward>();
		}
		dataset.addAll(data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			// Uses the inflater created in the constructor from the same context.
			convertView = inflater.inflate(R.layout.item_list_book_reward_record, parent, false);
			holder.ivUserIcon = (AccountGuardView) convertView.findViewById(R.id.iv_reward_record_user_icon);
			holder.accountNameView = (AccountNameView) convertView.findViewById(R.id.view_reward_record_user_name);
			holder.tvRewardContent = (TextView) convertView.findViewById(R.id.tv_reward_record_user_reward_content);
			holder.tvRewardTime = (TextView) convertView.findViewById(R.id.tv_reward_record_time);
			holder.lineDivider = convertView.findViewById(R.id.line_reward_record_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BookReward record = dataset.get(position);
		final TagUser userInfo = record.getContributorInfo();
		// The same guard flag goes to both the avatar and the name view, so they agree on how the
		// giver is marked.
		holder.ivUserIcon.setUser(userInfo,record.isUserGuardFlag());
		holder.accountNameView.bindUser(userInfo,record.isUserGuardFlag());
		holder.tvRewardContent.setText(formatGiftCount(record.getGiftInfo(), record.getGiftCount(),record.getGiftCoins()));
		// The create time is shown through DateFormatUtil.formatUpdateTime rather than as a raw
		// timestamp.
		holder.tvRewardTime.setText(DateFormatUtil.formatUpdateTime(record.getCreateTimeValue()));
		
		// Compares with getCount() - 1, so only the final row hides its divider; the else branch
		// restores it on recycled rows.
		if(position == this.getCount() - 1) {
			holder.lineDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.lineDivider.setVisibility(View.VISIBLE);
		}
		
		// 添加打赏者头像的点击事件，点击之后转向用户主页
		holder.ivUserIcon.setOnClickListener(new GoUserHomeClickListener(context, userInfo.getId()));
		
		return convertView;
	}
	
	/**
	 * Holds the user id captured when the row was bound, so each tap opens the giver shown at that
	 * moment.
	 */
	class GoUserHomeClickListener implements View.OnClickListener{
		private long userId;
		private Context context;
		
		public GoUserHomeClickListener(Context context, long userId) {
			super();
			this.context = context;
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FriendHomeActivity.class);
			intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
			this.context.startActivity(intent);
		}
		
	}
	
	class ViewHolder {
		AccountGuardView ivUserIcon;
		AccountNameView accountNameView;
		TextView tvRewardContent;
		TextView tvRewardTime;
		View lineDivider;
	}
	
    /**
     * Builds "打赏了" plus the gift name and count in orange, then the total coins in orange, e.g.
     * gift Rose, count 3 and 300 coins give Rosex3 and 300.
     */
    private Spanned formatGiftCount(Gift gift, int count,int allCoins) {
        int сolor = context.getResources().getColor(R.color.tangyuan_main_orange);
        // %X prints the ARGB color as hex and substring(2) removes the alpha byte, e.g. FFFF8800
        // becomes FF8800.
        String сolorString = String.format("%X", сolor).substring(2);
        String countStr = String.format("x%d", count);

        String text = String.format("打赏了<font color=\"#%1$s\">%2$s%3$s</font>, 价值<font color=\"#%4$s\">%5$s</font>金币", сolorString, gift.getName(), countStr, сolorString, allCoins);

        return Html.fromHtml(text);
    }
}
