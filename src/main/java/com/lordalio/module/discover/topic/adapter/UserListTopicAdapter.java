/*
 * Shows users as rows with a head view, nickname, recommend message and a follow flag whose
 * drawable depends on the user's relation string. Tapping the flag sends a follow or unfollow
 * through one FollowManager owned by the adapter. A UserFollowCallback then flips the relation on
 * the same User object and refreshes the list, so the next bind draws the new flag. Tapping
 * elsewhere on the row opens FriendHomeActivity for that user. Data enters by the constructor, by
 * setDataList, which replaces it, or by appendData, which adds to it.
 */
package com.lordalio.module.discover.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListTopicAdapter extends BaseAdapter{

	private List<User> dataList;
	private LayoutInflater mInflater;
	private Context context; 
	private FollowManager followManager;
	
	/**
	 * A null list becomes an empty one; the follow manager is made once here and reused by every
	 * row.
	 */
	public UserListTopicAdapter(Context context, List<User> dataList) {
		this.context=context;
		this.dataList =dataList==null?new ArrayList<User>():dataList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(context);
		
	}

	/**
	 * Holds the given list as is, so it may become null; getCount and getItem allow for that.
	 */
	public void setDataList(List<User> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Null input is ignored; the held list must be non-null and able to grow.
	 */
	public void appendData(List<User> dataList){
		if(dataList != null){
			this.dataList.addAll(dataList);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return dataList == null || position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, so changes made through it show at the next refresh.
	 */
	public List<User> getDataList() {
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User f = dataList.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_user_topic, null);
			holder.headView = (AccountHeadView)convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (f != null) {
			holder.headView.setUser(f);
			holder.position = position;
			String nickName = f.getNickName();
			// An empty name is set to "" so a recycled row does not keep the previous user's name.
			if (StringUtils.isEmpty(nickName)) { //设置为空
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			holder.tvMagnumOpus.setText(f.getRecommendMsg());
			
			// With an empty relation the flag is hidden, as it is on the logged-in user's own row.
			String relation = f.getRelation();
			if (StringUtils.isNotEmpty(relation)) {
				if(AccountManager.getInstance().isLoginUser(f.getId())){
					holder.tvFlag.setVisibility(View.GONE);
				}else{
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				// "0" and "2" both show addtofocus, "1" shows addedtofocus and "3" shows
				// addedtofocus_with_eachother; any other non-empty value keeps whatever background
				// the recycled view already had.
				if(relation.equals("0"))
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				if(relation.equals("1"))
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
				if(relation.equals("2"))
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);	
				if(relation.equals("3"))
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
			}else{
				holder.tvFlag.setVisibility(View.GONE);
			}
			// Registers a new callback on the shared followManager at each click, replacing the
			// previous one. A relation of "0" or "2" sends a follow, and "1" or "3" sends an
			// unfollow.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					followManager.setFollowListener(new UserFollowCallback(position, f));
					if("0".equals(f.getRelation()) ||"2".equals(f.getRelation())){//关注 
						followManager.addFollow(""+f.getId());
					}
					if("1".equals(f.getRelation())||"3".equals(f.getRelation())){//取消关注
						followManager.removeFollow(""+f.getId());
					}
				}
			});
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, f);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Carries the row's user, its position at bind time and a snapshot of its relation taken when
	 * the flag was clicked.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback{
		private User user;
		/**
		 * Stays at the value read in the constructor, so each chain of ifs below compares the old
		 * relation and only one of them matches.
		 */
		private String relation;
		private long position;
		
		public UserFollowCallback(long position, User user){
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean isSuccess) {
			// On success each relation flips to its pair: "0" to "1", "1" to "0", "2" to "3" and
			// "3" to "2". For "0", the first if sets the user to "1", and the next if still tests
			// the stored "0", so it does not flip back. A failed call changes nothing.
			if(isSuccess){
				
				if (relation.equals("0")) {//没关注-》已关注
					user.setRelation("1");
				}
				if(relation.equals("1")){//已关注-》没关注
					user.setRelation("0");
				}
				if(relation.equals("2")){//未关注 ->相互关注
					user.setRelation("3");
				}
				if(relation.equals("3")){//相互关注 ->未关注
					user.setRelation("2");
				}
				
				// The user was already changed in place. This writes it back at the index captured
				// when the row was bound, if it still sits there.
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				// Refreshing rebinds the row, which redraws the flag from the new relation.
				UserListTopicAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean isSuccess) {
			// Same flip as addFollow, so whichever request succeeded, the relation moves to its
			// paired value.
			if (isSuccess) {
				if (relation.equals("0")) {//没关注-》已关注
					user.setRelation("1");
				}
				if(relation.equals("1")){//已关注-》没关注
					user.setRelation("0");
				}
				if(relation.equals("2")){//未关注 ->相互关注
					user.setRelation("3");
				}
				if(relation.equals("3")){//相互关注 ->未关注
					user.setRelation("2");
				}
				
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				UserListTopicAdapter.this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * position is written at bind time for the user the row currently shows.
	 */
	private class ItemHolder {
		AccountHeadView headView =null;
		TextView tvNickName;
		TextView tvMagnumOpus;
		TextView tvFlag;
		View rootLayout;
		int position;
	}
}
