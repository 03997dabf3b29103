/*
 * Binds users to rows the same way as the plain friend list, and adds a follow button whose look
 * and action depend on the user's relation code. A tap on the button gives the shared
 * UserFollowHelper a new RelationChangeListener, then calls follow or unfollow. When the helper
 * reports success, the listener flips the relation on the User object and redraws the list. Rows
 * come in through setUsers, which replaces the list, or addUsers, which appends; both ignore null
 * and trigger a redraw.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendRelationAdapter extends BaseAdapter {

	private List<User> users;
	private LayoutInflater inflater;
	/**
	 * A single helper, built with the adapter's context, serves every row; each tap sets its
	 * listener just before the request is sent.
	 */
	private UserFollowHelper followManager = null;

	private Context context;

	public FriendRelationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		followManager = new UserFollowHelper(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_friend_relation_list_item, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.head_user_account);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.txt_user_account_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.txt_user_account_info);
			holder.commentView = (TextView) convertView.findViewById(R.id.txt_user_account_comment);
			holder.relationButton = (TextView) convertView.findViewById(R.id.btn_follow);
			holder.profileClickView = convertView.findViewById(R.id.layout_profile_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// While users is null, getCount is zero, so no row is requested before one of the setters
		// has run.
		final User user = users.get(position);
		if (user != null) {
			holder.position = position;
			holder.headView.setUser(user);
			holder.headView.resizeViews(50, 50);
			holder.nameView.setUser(user);
			// Each branch sets the comment line's visibility, because rows are recycled across
			// user types.
			if (user instanceof MemberUser) {
				MemberUser u = (MemberUser) user;
				holder.infoView.setText(DateFormatUtil.dateForTime(u.getJoinTime()) + "加入汤圆");
				holder.commentView.setText("");
				holder.commentView.setVisibility(View.GONE);
			} else if (user instanceof CommentatorUser) {
				holder.commentView.setVisibility(View.VISIBLE);
				CommentatorUser u = (CommentatorUser) user;
				holder.commentView.setText("最近评论《" + u.getBookname() + "》");
				holder.infoView.setText(DateFormatUtil.formatUpdateTime(u.getRelease_time_value()));
			}
			else {
				holder.infoView.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品" : "代表作:《"+user.getMagnumOpus()+"》");
				holder.commentView.setText("");
				holder.commentView.setVisibility(View.GONE);
			}
			String relation = user.getRelation();
			// A null or empty relation hides the button.
			if(StringUtil.isNotEmpty(relation)){
				// The signed-in user's own row hides the button even when a relation is present.
				if(AccountManager.getInstance().isCurrentUser(user.getId())){
					holder.relationButton.setVisibility(View.GONE);
				}
				else{
					holder.relationButton.setVisibility(View.VISIBLE);
				}
				// Codes 0 and 2 share the unfollowed look, 1 shows followed and 3 shows mutual
				// follow; any other non-empty code keeps the background the recycled row already
				// had.
				if(relation.equals("0")){
					holder.relationButton.setBackgroundResource(R.drawable.btn_unfollow);
				}
				if(relation.equals("1")){
					holder.relationButton.setBackgroundResource(R.drawable.btn_followed);
				}
				if(relation.equals("2")){
					holder.relationButton.setBackgroundResource(R.drawable.btn_unfollow);
				}
				if(relation.equals("3")){
					holder.relationButton.setBackgroundResource(R.drawable.btn_eachfollowed);
				}
			}else{
				holder.relationButton.setVisibility(View.GONE);
			}
			holder.relationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					//follow or unfollow user!
					followManager.setListener(new RelationChangeListener(position, user));
					// Example: code 2 sends follow, and on success the listener changes it to 3;
					// code 3 sends unfollow and becomes 2. A code outside 0 to 3 sends no request,
					// and the tap is only tracked.
					if("0".equals(user.getRelation()) || "2".equals(user.getRelation())){
						// The id is sent in its decimal string form.
						followManager.follow(String.valueOf(user.getId()));
					}
					if("1".equals(user.getRelation()) || "3".equals(user.getRelation())){
						followManager.unfollow(String.valueOf(user.getId()));
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.profileClickView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					//go to user profile page.
					Intent profilePage = new Intent(context, FriendHomeActivity.class);
					// The whole user object travels as an intent extra, which compiles only
					// because User is Serializable or Parcelable.
					profilePage.putExtra(FriendHomeActivity.EXTRA_USER, user);
					context.startActivity(profilePage);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return convertView;
	}
	
    /**
     * Appends to the held rows and creates the list on first use; existing entries stay, so
     * duplicates are kept as given.
     */
    public void addUsers(Collection<User> c){
    	if (c == null) {
    		return ;
    	}
    	if (this.users == null) {
    		this.users = new ArrayList<User>();
    	}
    	this.users.addAll(c);
    	
    	this.notifyDataSetChanged();
    }
    
    /** 覆盖原有数据 */
    public void setUsers(Collection<User> c){
    	// A null collection leaves the rows as they are and triggers no redraw; otherwise the same
    	// list object is cleared and refilled.
    	if (c == null) {
    		return ;
    	}
    	if (this.users == null) {
    		this.users = new ArrayList<User>();
    	}else {
    		this.users.clear();
		}
    	this.users.addAll(c);
    	
    	this.notifyDataSetChanged();
    }
	
	class ViewHolder{
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView infoView;
		TextView commentView;
		TextView relationButton;
		View profileClickView;
		int position;
	}
	
	// 关注标签处理回调
	class RelationChangeListener implements UserFollowHelper.FollowListener {
		private User user;
		/**
		 * Captured at construction; it is non-null whenever a request was sent, since a tap sends
		 * one only for codes 0 to 3.
		 */
		private String relation;
		/**
		 * Stored as a long and cast back to int when the list is accessed.
		 */
		private long position;

		public RelationChangeListener(long position, User user){
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}
		
		@Override
		public void onUnfollowResult(boolean result) {
			// A failed request leaves the relation unchanged and triggers no redraw.
			if(result){
				//判断relation 0->1 1->0 2->3 3->2
				if(relation.equals("0")){
					user.setRelation("1");
				}
				if(relation.equals("1")){
					user.setRelation("0");
				}
				if(relation.equals("2")){
					user.setRelation("3");
				}
				if(relation.equals("3")){
					user.setRelation("2");
				}
				// Stores the user back at the clicked index if it still sits there, and redraws, so
				// the button shows the new relation.
				if (position < users.size() && users.get((int)position) == user) users.set((int)position, user);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean result) {
			// Applies the same flip as onUnfollowResult; the new code depends only on the code
			// seen at tap time, not on which request reported back.
			if(result){
				//判断relation 0->1 1->0 2->3 3->2
				if(relation.equals("0")){
					user.setRelation("1");
				}
				if(relation.equals("1")){
					user.setRelation("0");
				}
				if(relation.equals("2")){
					user.setRelation("3");
				}
				if(relation.equals("3")){
					user.setRelation("2");
				}
				// The size and identity checks keep the write from throwing or landing on another
				// user if the list was replaced or shortened since the tap; the user object has
				// already been changed, so the redraw reflects it in any case.
				if (position < users.size() && users.get((int)position) == user) users.set((int)position, user);
				notifyDataSetChanged();
			}
		}
	}
}
