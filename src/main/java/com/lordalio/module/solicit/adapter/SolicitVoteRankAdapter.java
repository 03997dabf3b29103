/*
 * Backs a voter ranking list. Each row shows a rank badge from its position, the voter's circular
 * avatar and name, and a total vote count, and a tap opens that voter's FriendHomeActivity. Data
 * comes in through the constructor, updateDataset or appendDataset, and getView binds rows through
 * a ViewHolder kept in each recycled view's tag. The first three positions get filled rounded
 * badges with white text, and the rest get a transparent background with gray text.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.solicit.Voter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 投票排行adapter
 * 
 */
public class SolicitVoteRankAdapter extends BaseAdapter{

	private Context context;
	private List<Voter> dataset;
	
	public SolicitVoteRankAdapter(Context context, List<Voter> dataset){
		this.context =context;
		// Null becomes an empty list, so getCount never sees a null dataset. A non-null list is
		// kept by reference, and appendDataset adds to it in place.
		this.dataset = dataset==null ? new ArrayList<Voter>() : dataset;
	}
	
	/**
	 * Replaces the whole list and redraws. A null argument is ignored and the old rows stay.
	 */
	public void updateDataset(List<Voter> dataset){
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<Voter> dataset){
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_solicit_vote_rank, parent, false);

			holder.tv_solicit_vote_ranknumber = (TextView)convertView.findViewById(R.id.tv_solicit_vote_ranknumber);
			holder.iv_solicit_vote_avatar = (ImageView)convertView.findViewById(R.id.iv_solicit_vote_avatar);
			holder.tv_user_name = (AccountNameView)convertView.findViewById(R.id.tv_user_name);
			holder.tv_solicit_vote_number = (TextView)convertView.findViewById(R.id.tv_solicit_vote_number);
			holder.divideLine = convertView.findViewById(R.id.view_divide_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new drawable is made for every bind, so the color set here belongs to this row only
		// and is not carried over from a recycled one.
		GradientDrawable shape = new GradientDrawable();
		shape.setGradientType(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(4);
		// The rank is position plus one, so the order of dataset is the ranking. For example,
		// position 1 gives "2" and the second fixed color, while position 10 gives "11" and the
		// plain style.
		String typeRank = String.valueOf(position+1);
		if("1".equals(typeRank)){
			shape.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
			holder.tv_solicit_vote_ranknumber.setTextColor(Color.WHITE);
		}else if("2".equals(typeRank)){
			shape.setColor(Color.parseColor("#30CBBD"));
			holder.tv_solicit_vote_ranknumber.setTextColor(Color.WHITE);
		}else if("3".equals(typeRank)){
			shape.setColor(Color.parseColor("#2992E1"));
			holder.tv_solicit_vote_ranknumber.setTextColor(Color.WHITE);
		}else{
			shape.setColor(Color.TRANSPARENT);
			holder.tv_solicit_vote_ranknumber.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_light_gray));
		}
		holder.tv_solicit_vote_ranknumber.setBackgroundDrawable(shape);
		holder.tv_solicit_vote_ranknumber.setText(typeRank);
		
		final Voter voter = dataset.get(position);
		
		ImageLoadUtil.displayCircleImage(holder.iv_solicit_vote_avatar, voter.getUserInfo().getAvatar(), R.drawable.guest);
		holder.tv_user_name.setUser(voter.getUserInfo());
		holder.tv_solicit_vote_number.setText("共投了"+voter.getCount()+"票");
		// Both branches set visibility because a recycled row may have been the last one before.
		if(position==dataset.size()-1){
			holder.divideLine.setVisibility(View.GONE);
		}else{
			holder.divideLine.setVisibility(View.VISIBLE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendHomeActivity.actionStart(context, String.valueOf(voter.getUserInfo().getId()));
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_solicit_vote_ranknumber;
		public ImageView iv_solicit_vote_avatar;
		public AccountNameView tv_user_name;
		public TextView tv_solicit_vote_number;
		public View divideLine;
	}

}
