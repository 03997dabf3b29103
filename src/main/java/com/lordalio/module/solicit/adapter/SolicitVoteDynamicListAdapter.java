/*
 * Shows vote records for a book. Each row has the voter's circular avatar, name, vote count and a
 * formatted vote time, and a tap opens the voter's FriendHomeActivity. The list is set through
 * updateDateset or extended through appendDataset, both of which ignore null and redraw. getView
 * reuses row views through a ViewHolder held in the view tag.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票动态列表adapter
 * 
 */
public class SolicitVoteDynamicListAdapter extends BaseAdapter {

	private Context context;
	private List<VoteRecord> dataset;
	
	public SolicitVoteDynamicListAdapter(Context context, List<VoteRecord> dataset){
		this.context = context;
		// Null becomes an empty list. A given list is held by reference, so appendDataset adds
		// into the caller's list.
		this.dataset = dataset == null ? new ArrayList<VoteRecord>() : dataset;
	}
	
	public void updateDateset(List<VoteRecord> dataset){
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<VoteRecord> dataset){
		if(dataset!=null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return this.dataset == null ? 0 : this.dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataset!=null && this.dataset.size()>position ? this.dataset.get(position) : null;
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
			// Inflation uses the parent's context, while the tap handler uses the context passed
			// to the constructor.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_solicit_vote_dynamic, parent, false);

			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_vote_avatar);
			holder.tvUserName = (AccountNameView)convertView.findViewById(R.id.tv_user_name);
			holder.tvVotedNumber = (TextView)convertView.findViewById(R.id.tv_voted_number);
			holder.tvVoteTime = (TextView)convertView.findViewById(R.id.tv_vote_time);
			holder.viewDivideLine = convertView.findViewById(R.id.view_divide_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VoteRecord voteRecord = dataset.get(position);
		
		// The guest drawable is the placeholder for the avatar. getUserInfo() is used here without
		// a null check, so each record must carry user info.
		ImageLoadUtil.displayCircleImage(holder.ivAvatar, voteRecord.getUserInfo().getAvatar(), R.drawable.guest);
		holder.tvUserName.setUser(voteRecord.getUserInfo());
		holder.tvVotedNumber.setText("给本书投了" + voteRecord.getCount() + "票");
		holder.tvVoteTime.setText(DateFormatUtil.formatUpdateTime(voteRecord.getCreateTimeValue()));
		
		// Hides the divider only under the last row, and shows it otherwise, since the view may be
		// recycled from the last position.
		if (position == dataset.size() - 1) {
			holder.viewDivideLine.setVisibility(View.GONE);
		} else {
			holder.viewDivideLine.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id is passed as a string built from getId().
				FriendHomeActivity.actionStart(context, String.valueOf(voteRecord.getUserInfo().getId()));
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public ImageView ivAvatar;
		public AccountNameView tvUserName;
		public TextView tvVotedNumber;
		public TextView tvVoteTime;
		public View viewDivideLine;
	}
}
