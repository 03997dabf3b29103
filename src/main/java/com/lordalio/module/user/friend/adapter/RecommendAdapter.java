/*
 * Shows recommended users with an avatar, a name, a recommendation message and a follow button
 * whose image marks whether the user's id appears in a given list of followed ids. setData
 * installs both lists together and triggers a redraw. getView reads those lists through recycled
 * rows that keep their looked-up views in a ViewHolder held in the row's tag.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private List<User> users;
	private LayoutInflater inflater;
	private Context context;
	private List<Long> followedIds;
	
	public RecommendAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	}
  
	/**
	 * Keeps the caller's lists rather than copies, so later changes to them appear on the next
	 * redraw; followedIds must be non-null whenever users holds a non-null entry, since getView
	 * calls contains on it.
	 */
	public void setData(List<User> users, List<Long> followedIds){
		this.users = users;
		this.followedIds = followedIds;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the recycling check; users is non-null here because getCount is zero
		// otherwise.
		final User user=users.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_friends_user_recommended, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.head_user_account);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.nameView);
			holder.infoView = (TextView) convertView.findViewById(R.id.txt_user_account_info);
			holder.relationButton = (TextView) convertView.findViewById(R.id.btn_follow);
			holder.containerView = convertView.findViewById(R.id.layout_profile_container);
			// The transparent background is set only when a row is first inflated; recycled rows
			// keep it, since nothing else here changes it.
			holder.containerView.setBackgroundColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.transparent));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(user!=null){
			holder.headView.setUser(user);
			holder.headView.resizeViews(50, 50);
			holder.position=position;
			String name = user.getNickName();
			holder.nameView.setUser(user);
			holder.infoView.setText(user.getRecommendMsg());
			// One of the two button images is set on every bind, so a recycled row never keeps the
			// previous user's follow state.
			if(followedIds.contains(user.getId())){//已经关注过了
				holder.relationButton.setBackgroundResource(R.drawable.btn_recommend_followed);
			}
			else{//未关注
				holder.relationButton.setBackgroundResource(R.drawable.btn_recommend_follow);
			}
		}
		
		return convertView;
	}

	private class ViewHolder {

		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView infoView;
		TextView relationButton;
		View containerView;
		int position;

	}
	
}
