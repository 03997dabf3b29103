/*
 * Feeds a list view with user rows: head image, nickname, recommendation text and a follow button.
 * Tapping a row opens FriendHomeActivity for that user. Tapping the button calls follow or
 * unfollow on one shared UserFollowHelper, installing a fresh RelationCallback for that row just
 * before the call. When the result succeeds, the callback flips the user's relation code in place
 * and refreshes the list, so the button's next bind shows the new state. addUsers appends to the
 * list the rows read from.
 */
package com.lordalio.module.discover.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TopicUserAdapter extends BaseAdapter {

	private Context context;
	private List<User> users;
	private LayoutInflater inflater;
	/**
	 * A single helper serves every row, so each tap sets its own listener on it right before
	 * starting a request.
	 */
	private UserFollowHelper relationHelper;
	
	public TopicUserAdapter(Context context, List<User>users){
		this.context = context;
		this.users = users == null ? new ArrayList<User>() : users;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list passed in is kept without copying, and a null list becomes an empty one.
		relationHelper = new UserFollowHelper(context);
	}
	
	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		if(users != null && position < users.size())
			return users.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position must be within getCount. The user is fetched before the null check, so only
		// the user's fields are guarded.
		final User user = users.get(position);
		UserViewHolder holder = null;
		if(convertView == null){
			holder = new UserViewHolder();
			convertView = inflater.inflate(R.layout.item_list_user_topic, null);
			holder.headView = (AccountHeadView)convertView.findViewById(R.id.accountHeadview);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.messageView = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.relationButton = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.homeContainer = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		}else{
			holder = (UserViewHolder) convertView.getTag();
		}
		if(user != null){
			holder.headView.setUser(user);
			holder.headView.resizeViews(40, 40);
			holder.position = position;
	    	String name = user.getNickName();
	    	// An empty nickname clears the text explicitly. Otherwise a recycled row would keep
	    	// the previous user's name.
	    	if(StringUtil.isEmpty(name))
	    		holder.nameView.setText("");
	    	else
	    		holder.nameView.setText(name);
	    	holder.messageView.setText(user.getRecommendMsg());
	    	String relation = user.getRelation();
	    	// If relation is empty, the button is hidden.
	    	if(StringUtil.isNotEmpty(relation)){
	    		//关系：0 没有关注关系，1 我关注你，2 你关注我，3 互相关注
	    		if(AccountManager.getInstance().isCurrentUser(user.getId())){
	    			// The follow button is hidden on the current account's own row, even when a
	    			// relation code is present.
	    			holder.relationButton.setVisibility(View.GONE);
	    		}else{
	    			holder.relationButton.setVisibility(View.VISIBLE);
	    		}
	    		// Background by relation code: "0" (no relation) and "2" (they follow me) both
	    		// show the follow style, "1" shows following, and "3" shows mutual.
	    		if(relation.equals("0"))
	    			holder.relationButton.setBackgroundResource(R.drawable.btn_relation_follow);
	    		if(relation.equals("1"))
	    			holder.relationButton.setBackgroundResource(R.drawable.btn_relation_following);
	    		if(relation.equals("2"))
	    			holder.relationButton.setBackgroundResource(R.drawable.btn_relation_follow);
	    		if(relation.equals("3"))
	    			holder.relationButton.setBackgroundResource(R.drawable.btn_relation_mutual);
	    	}else{
	    		holder.relationButton.setVisibility(View.GONE);
	    	}
	    	// The action is chosen from the user's relation at tap time, not at bind time. For
	    	// example, "0" or "2" sends follow and "1" or "3" sends unfollow. The user id goes to
	    	// the helper as a string.
	    	holder.relationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					relationHelper.setListener(new RelationCallback(position, user));
					if("0".equals(user.getRelation()) || "2".equals(user.getRelation())){
						relationHelper.follow(user.getId() + "");
					}
					if("1".equals(user.getRelation()) || "3".equals(user.getRelation())){
						relationHelper.unfollow(user.getId() + "");
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.homeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER,  user);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return convertView;
	}	
	
	private class UserViewHolder {
		int position;
		TextView nameView;
		TextView messageView;
		TextView relationButton;
		View homeContainer;
		AccountHeadView headView = null;
	}
	
	/**
	 * A null list is ignored. Otherwise the users are appended and the list view redraws.
	 */
	public void addUsers(List<User> users) {
		if(users != null) {
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Holds the row position and the user captured at tap time. On a successful result it updates
	 * that same user object and refreshes the adapter.
	 */
	class RelationCallback implements UserFollowHelper.FollowListener{
		
		/**
		 * A snapshot of the relation code taken at tap time. The toggle chains test this snapshot,
		 * not the user's current value, so writing a new code cannot make a later if in the chain
		 * match again.
		 */
		private String relation;
		private User user;
		private long position;
		
		public RelationCallback(long position,User user){
			this.user= user;
			this.relation = user.getRelation();
			this.position = position;
		}
		
		@Override
		public void onUnfollowResult(boolean isUnfollowSuccess) {
			// A successful unfollow or follow swaps codes in pairs: 0↔1 and 2↔3. For example,
			// following a user whose code was "2" turns it into "3". A failed result leaves
			// everything unchanged.
			if(isUnfollowSuccess){
				//切换关注关系
				if(relation.equals("0"))
					user.setRelation("1");
				if(relation.equals("1"))
					user.setRelation("0");
				if(relation.equals("2"))
					user.setRelation("3");
				if(relation.equals("3"))
					user.setRelation("2");
				// The user object has already been changed in place. This writes it back at the
				// row index recorded at click time, if it still sits there.
				if (position < users.size() && users.get((int) position) == user) users.set((int) position, user);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean isFollowSuccess) {
			// Applies the same pairwise swap as onUnfollowResult. Which code results depends only
			// on the snapshot, not on which request was sent.
			if(isFollowSuccess){
				//切换关注关系
				if(relation.equals("0"))
					user.setRelation("1");
				if(relation.equals("1"))
					user.setRelation("0");
				if(relation.equals("2"))
					user.setRelation("3");
				if(relation.equals("3"))
					user.setRelation("2");
				if (position < users.size() && users.get((int) position) == user) users.set((int) position, user);
				notifyDataSetChanged();
			}
		}
		
	};
}
