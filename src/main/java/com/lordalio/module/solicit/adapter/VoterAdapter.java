/*
 * Shows a ranked list of Voter entries. Each row has a rank number, avatar, name and total vote
 * count, and a tap opens that voter's home screen. The rank comes from the row position, not from
 * the data, so the list order is the ranking. Ranks 1 to 3 get colored rounded backgrounds with
 * white text. Lower ranks get a transparent background with a theme text color. setData replaces
 * the list and addItems appends to it, and both redraw.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VoterAdapter extends BaseAdapter {

	private Context context;
	private List<Voter> voters;

	public VoterAdapter(Context context, List<Voter> voters) {
		this.context = context;
		// A null list becomes an empty ArrayList so addItems can append at once. A non-null list
		// is kept by reference.
		this.voters = (voters == null) ? new ArrayList<Voter>() : voters;
	}

	public void setData(List<Voter> voters) {
		// A null argument leaves the current list and skips the redraw.
		if (voters != null){
			this.voters = voters;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return voters == null ? 0 : voters.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if(voters == null || voters.size() <= position)
			return null;
		else
			return voters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每个条目显示的布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// New rows are inflated and their child views cached in the tag holder. Recycled rows
		// reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.item_solicit_voter, parent, false);
			holder.rankText = (TextView) view.findViewById(R.id.tv_item_voter_rank);
			holder.avatarView = (ImageView) view.findViewById(R.id.voter_avatar_view);
			holder.nameView = (AccountNameView) view.findViewById(R.id.tv_item_voter_name);
			holder.countText = (TextView) view.findViewById(R.id.tv_item_voter_count);
			holder.divider = view.findViewById(R.id.view_divider);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// A fresh drawable is built on each bind, so rows never share one background object whose
		// color another row could change. The corner radius is 4 pixels.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setGradientType(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(4);
		
		// The rank is position plus one as a string. For example, position 0 gives "1" and takes
		// the first highlight color, and position 3 gives "4" and falls to the plain style.
		String rank = String.valueOf(position + 1);
		if("1".equals(rank)){
			drawable.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.topicSortBg1));
			holder.rankText.setTextColor(Color.WHITE);
		}else if("2".equals(rank)){
			drawable.setColor(Color.parseColor("#30CBBD"));
			holder.rankText.setTextColor(Color.WHITE);
		}else if("3".equals(rank)){
			drawable.setColor(Color.parseColor("#2992E1"));
			holder.rankText.setTextColor(Color.WHITE);
		}else{
			// Ranks below third still set their color and background each time, so a recycled
			// top-three row loses its highlight.
			drawable.setColor(Color.TRANSPARENT);
			holder.rankText.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.topicBtnTxt));
		}
		
		holder.rankText.setBackgroundDrawable(drawable);
		holder.rankText.setText(rank);
		
		// The voter is read straight from the list, so the position must be below its size.
		final Voter voter = voters.get(position);


		ImageLoadUtil.displayCircleImage(holder.avatarView, voter.getUserInfo().getAvatar(), R.drawable.default_avatar_solicit);
		holder.nameView.setUser(voter.getUserInfo());
		holder.countText.setText("共投了" + voter.getCount() + "票");
		
		// Only the final row hides its divider. Other rows restore it because they may have been
		// recycled from the final row.
		if (position == (voters.size() - 1)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind so a tap opens the user currently shown in this
		// row.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				FriendHomeActivity.actionStart(context, String.valueOf(voter.getUserInfo().getId()));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}

	/**
	 * Appended voters get ranks that continue from the end. For example, with 20 voters loaded,
	 * the first new one shows rank 21.
	 */
	public void addItems(List<Voter> voters) {
		if (voters != null) {
			this.voters.addAll(voters);
			notifyDataSetChanged();
		}
	}

	/**
	 * 条目布局持有者
	 */
	class ViewHolder {
		public TextView rankText;
		public ImageView avatarView;
		public AccountNameView nameView;
		public TextView countText;
		public View divider;

		public ViewHolder() {

		}
	}

}
