/*
 * Turns a list of users into list-view rows, each with an avatar, a name, an info line that
 * depends on the user type, and an optional comment line. Tapping a row's profile area opens the
 * home screen for that row's user. Rows are fed in through setUsers, which replaces the held list,
 * or addUsers, which appends to it. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, so each field it shows has to be reset on every bind.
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

public class FriendListAdapter extends BaseAdapter{
	
	/**
	 * Stays null until the first non-null setUsers or addUsers call; until then getCount reports
	 * zero, so the list asks for no rows and getView never reads the null list.
	 */
	private List<User> users;
	private LayoutInflater inflater;
	private Context context;
	public FriendListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		@SuppressWarnings("unused")
		UserFollowHelper followManager = new UserFollowHelper(context);
	}
	
	/** 覆盖原有数据 */
    public void setUsers(Collection<User> c){
    	// A null collection leaves the current rows untouched and triggers no redraw.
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
		// The row id is just the index, so a row's id changes when entries are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its children are looked up once; the holder stored in the
		// tag lets recycled rows skip these lookups.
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
		// A null entry skips every update below, so its row keeps whatever the recycled view last
		// showed.
		final User user = users.get(position);
		if (user != null) {
			holder.position = position;
			holder.headView.setUser(user);
			holder.headView.resizeViews(50, 50);
			holder.nameView.setUser(user);
			// All three branches set the info text and the comment line's visibility, because a
			// recycled row may still hold values from a different user type.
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
				// An empty magnum opus gives the fixed placeholder; a value X gives X in
				// book-title marks after a label.
				holder.infoView.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品" : "代表作:《"+user.getMagnumOpus()+"》");
				holder.commentView.setText("");
				holder.commentView.setVisibility(View.GONE);
			}
			// With a non-empty relation, both branches hide the button; with a null or empty one,
			// its visibility is left as the recycled row had it.
			String relation = user.getRelation();
			if(StringUtil.isNotEmpty(relation)){
				if(AccountManager.getInstance().isCurrentUser(user.getId())){
					holder.relationButton.setVisibility(View.GONE);
				}
				else{
					holder.relationButton.setVisibility(View.GONE);
				}
				
			}
			// This button only records the click with the analytics helper.
			holder.relationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Rebinding a recycled row replaces this listener, so a tap opens the user most
			// recently bound to that row.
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
     * Appends to the held rows and creates the list on first use; unlike setUsers it keeps
     * existing entries, so passing the same users twice shows them twice.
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
    
    
	
	/**
	 * Caches the child views of one inflated row and is attached with setTag so recycled rows can
	 * find them again.
	 */
	class ViewHolder{
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView infoView;
		TextView commentView;
		TextView relationButton;
		View profileClickView;
		int position;
	}
	

}
