/*
 * Lists recommended authors with avatar, name, a line about their main work and a follow button
 * whose look and action depend on a relation code string. A tap on the button sends a follow or
 * unfollow request through one UserFollowHelper shared by the adapter, first handing it a
 * FollowCallback for that row. On success the callback flips the author's relation code in place
 * and refreshes the list. A tap on the profile area opens the author's home page. Data comes in
 * through addAuthors or setAuthors, and both refresh the list.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HotAuthorAdapter2 extends  BaseAdapter {

	private List<HotAuthor> authors = new ArrayList<HotAuthor>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One helper serves every row, and each tap gives it a new listener before the request goes
	 * out.
	 */
	private UserFollowHelper followManager = null;
	
	public HotAuthorAdapter2(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new UserFollowHelper(context);
	}
	
	@Override
	public int getCount() {
		if(authors == null) return 0;
		return authors.size();
	}

	@Override
	public Object getItem(int position) {
		if(authors == null) return null;
		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotAuthor author = authors.get(position);
		HotAuthorViewHolder holder = null;
		if(convertView == null){
			holder = new HotAuthorViewHolder();
			convertView = inflater.inflate(R.layout.activity_hotauthor_listitem, null);
			holder.headView = (AccountHeadView)convertView.findViewById(R.id.img_user_head);
			holder.nameView = (AccountNameView)convertView.findViewById(R.id.txt_author_name);
			holder.worksView = (TextView)convertView.findViewById(R.id.txt_author_works);
			holder.followButton = (TextView)convertView.findViewById(R.id.btn_follow);
			holder.profileArea = convertView.findViewById(R.id.replybutton);
			holder.divider = convertView.findViewById(R.id.divider_bottom);
			convertView.setTag(holder);
		}else{
			holder = (HotAuthorViewHolder)convertView.getTag();
		}
		// Only the last row hides its bottom divider, and the else branch restores it because a
		// view recycled from the last row can be reused higher up.
		if(position == getCount()-1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		if(author != null){
			holder.headView.setUser(author);
			holder.headView.resizeViews(50,50);
			holder.position = position;
			
			// A blank nickname falls back to a new, empty TagUser rather than the author.
			if(StringUtil.isEmpty(author.getNickName())){
				holder.nameView.setUser(new TagUser());
			}else{
				holder.nameView.setUser(author);
			}
			// For a main work X the text reads 代表作:《X》, and an empty value gives the placeholder
			// text instead.
			holder.worksView.setText(StringUtil.isEmpty(author.getMagnumOpus()) ? "暂无作品" : "代表作:《"+author.getMagnumOpus()+"》");

			//判断关注状态

			String relation = author.getRelation();

			// The button is hidden when relation is empty. The current user's own entry hides the
			// button.
			if(!StringUtil.isEmpty(relation)){
				
				if(AccountManager.getInstance().isCurrentUser(author.getId())){
					holder.followButton.setVisibility(View.GONE);
				}else{
					holder.followButton.setVisibility(View.VISIBLE);
				}
				// Codes 0 and 2 share one background, while 1 and 3 each get their own; these are
				// the same pairs the click handler sends as follow and unfollow.
				if(relation.equals("0")){
					holder.followButton.setBackgroundResource(R.drawable.btn_hotauthor_collect_3);
				}
				if(relation.equals("1")){
					holder.followButton.setBackgroundResource(R.drawable.btn_hotauthor_collect_2);
				}
				if(relation.equals("2")){
					holder.followButton.setBackgroundResource(R.drawable.btn_hotauthor_collect_3);
				}
				if(relation.equals("3")){
					holder.followButton.setBackgroundResource(R.drawable.btn_hotauthor_collect_1);
				}
			}else{
				holder.followButton.setVisibility(View.GONE);
			}

			// The relation is read again at tap time, so it sees any change a callback made after
			// the row was bound. Codes 0 and 2 send a follow and 1 and 3 send an unfollow, with
			// the id passed as a string.
			holder.followButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					followManager.setListener(new FollowCallback(position, author));
					if(author.getRelation().equals("0") || author.getRelation().equals("2")){
						followManager.follow(""+author.getId());
					}
					if(author.getRelation().equals("1") || author.getRelation().equals("3")){
						followManager.unfollow(""+author.getId());
					}
				}
			});
			//打开作者主页
			holder.profileArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER,author);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	
	public void addAuthors(Collection<HotAuthor> escv){
		// Appends to the current list and refreshes, keeping the rows already there.
		authors.addAll(escv);
		this.notifyDataSetChanged();
	}
	
	/**
	 *  全部更新
	 */
	public void setAuthors(Collection<HotAuthor> escv){
		// A null collection is ignored and leaves the list as it was, while an empty one clears
		// it.
		if(escv == null) return ;
		authors.clear();
		if(escv.size() > 0)
			 authors.addAll(escv);
		this.notifyDataSetChanged();
	}
	
	/**
	 * authorId holds the row position passed at tap time, not a user id. author is the list's own
	 * object, changed in place, and the refresh redraws its flag.
	 */
	class FollowCallback implements UserFollowHelper.FollowListener{
		private long authorId;
		private HotAuthor author;
		/**
		 * This is the relation captured at tap time. The flips below test this copy, not the
		 * author's live value, so only one branch runs even though each branch changes the author:
		 * for "0" the author becomes "1", and the later test for "1" still sees "0" here.
		 */
		private String relation;
		public FollowCallback(long id,HotAuthor author){
			this.author = author;
			this.relation = author.getRelation();
			this.authorId = id;
		}
		
		/**
		 * Unfollow and follow results apply the same flip, 0 to 1, 1 to 0, 2 to 3 and 3 to 2, and
		 * a false result changes nothing.
		 */
		@Override
		public void onUnfollowResult(boolean result) {
			
			if(result){
				if(relation.equals("0")){
					
					author.setRelation("1");
				}
				if(relation.equals("1")){
					
					author.setRelation("0");
				}
				if(relation.equals("2")){
				
					author.setRelation("3");
				}
				if(relation.equals("3")){
					
					author.setRelation("2");
				}
				// author is the list's own object, changed in place. The refresh redraws its flag.
				HotAuthorAdapter2.this.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onFollowResult(boolean result) {
			
			if(result){
				
				if(relation.equals("0")){
					
					author.setRelation("1");
				}
				if(relation.equals("1")){
					
					author.setRelation("0");
				}
				if(relation.equals("2")){
				
					author.setRelation("3");
				}
				if(relation.equals("3")){
					
					author.setRelation("2");
				}
				HotAuthorAdapter2.this.notifyDataSetChanged();
			}
			
		}
	}

	private class HotAuthorViewHolder{
		AccountHeadView headView = null;
		AccountNameView nameView ;
		TextView  worksView ;
		TextView followButton;
		View profileArea ;
		View divider;
		int position;
	}
}
