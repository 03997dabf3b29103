/*
 * Shows HotAuthor entries with an avatar, a nickname, a best-known work and a follow button whose
 * drawable depends on the relation code. The adapter owns its list, which setData replaces and
 * addData extends. Tapping the button sends a follow or unfollow through one shared FollowManager.
 * That manager's UserFollowCallback then swaps the stored relation code and redraws. Tapping the
 * row opens FriendHomeActivity with the author.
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
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @ClassName WeekHotAuthorAdapter
 * @Description 周荐作家
 */
public class WeekHotAuthorAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by this adapter and never reassigned; setData and addData copy entries into it.
	 */
	private List<HotAuthor> dataList = new ArrayList<HotAuthor>();
	private LayoutInflater mInflater;
	/**
	 * Shared by all rows; each button tap replaces its listener with a callback for the tapped
	 * author.
	 */
	private FollowManager followManager = null;
	public WeekHotAuthorAdapter(Context ctx) {
		this.context = ctx;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(ctx);
	}

	/**
	 * Appends without clearing, which suits paging; a null collection makes addAll throw.
	 */
	public void addData(Collection<HotAuthor> users) {
		this.dataList.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * Null input leaves both the list and the view untouched, while an empty collection clears the
	 * list and redraws.
	 */
	public void setData(Collection<HotAuthor> infos) {
		if (infos != null) {
			dataList.clear();
			if (infos.size() > 0) {
				dataList.addAll(infos);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<HotAuthor> getDataList() {
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotAuthor f  = dataList.get(position);
		
		if(convertView == null){
			viewHolder = new ItemHolder();
	        convertView = mInflater.inflate(R.layout.item_list_weekly_hot_author,null);
	        viewHolder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
	        viewHolder.tvNickName = (AccountNameView) convertView.findViewById(R.id.tvNickName);
	        viewHolder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
	        viewHolder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
	        viewHolder.rootLayout = convertView.findViewById(R.id.rootLayout);
	        viewHolder.divider = convertView.findViewById(R.id.view_divider_line);
	        convertView.setTag(viewHolder);
	    }else{
	        viewHolder = (ItemHolder)convertView.getTag();
	    }
		// The divider is set before the null check, so even a null entry gets the right state;
		// with 5 authors, position 4 hides it and positions 0 to 3 show it.
		if(position == getCount()-1){
			viewHolder.divider.setVisibility(View.GONE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		if(f == null)
			return convertView;
		
		viewHolder.headView.setUser(f);
		viewHolder.headView.setImgWH(50, 50);
		viewHolder.position = position;
		String nickname = f.getNickName();
		// An empty nickname binds a blank TagUser, so the name view does not show this author's
		// data.
		if(StringUtil.isEmpty(nickname)){
			viewHolder.tvNickName.setUser(new TagUser());
		}else{
			viewHolder.tvNickName.setUser(f);
		}
		// An empty work shows the placeholder text, and otherwise the title is wrapped in
		// book-title brackets.
		viewHolder.tvMagnumOpus.setText(StringUtil.isEmpty(f.getMagnumOpus())?"暂无作品":"代表作:《"+f.getMagnumOpus()+"》");
		
		String relation = f.getRelation();//关系 0:不关注 1:已关注 2：被关注 3:互相关注
		
		// With no relation code the button is hidden; for the logged-in user's own entry it is
		// also hidden, though its drawable is still chosen below.
		if(!StringUtil.isEmpty(relation)){
			
			if(AccountManager.getInstance().isLoginUser(f.getId())){
				viewHolder.tvFlag.setVisibility(View.GONE);
			}else{
				viewHolder.tvFlag.setVisibility(View.VISIBLE);
			}
			
			// Codes 0 and 2 share the add drawable, 1 shows followed and 3 shows mutual; any other
			// code keeps a recycled row's previous background.
			if(relation.equals("0")){
				viewHolder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
			}
			if(relation.equals("1")){//关注过
				viewHolder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
			}
			if(relation.equals("2")){//被关注
				viewHolder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
			}
			if(relation.equals("3")){
				viewHolder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
			}
		}else{
			viewHolder.tvFlag.setVisibility(View.GONE);
		}
		
		// The relation is read at tap time rather than at bind time: codes 0 or 2 send addFollow,
		// 1 or 3 send removeFollow, and any other code sends nothing.
		viewHolder.tvFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attached before the request so that the reply reaches this author's callback.
				followManager.setFollowListener(new UserFollowCallback(position, f));
				if(f.getRelation().equals("0") || f.getRelation().equals("2")){
					followManager.addFollow("" + f.getId());
				}
				if(f.getRelation().equals("1")||f.getRelation().equals("3")){
					followManager.removeFollow("" + f.getId());
				}
			}
		});
		
		
		viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER, f);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
     * viewHolder内部类，引用
     */
    private class ItemHolder{
    	AccountHeadView headView = null;
    	AccountNameView tvNickName;
    	TextView tvMagnumOpus;
    	TextView tvFlag;
    	View rootLayout,divider;
    	int position;
    }
    private ItemHolder viewHolder;
 
    /**
     * Applies one follow or unfollow result to a single author and redraws the list.
     */
    class UserFollowCallback implements FollowManager.FollowCallback{
		private HotAuthor user;
		private String relation;
		private long position;
		
		public UserFollowCallback(long position,HotAuthor user){
			this.user = user;
			// The code is captured at tap time, so only one branch below matches even after
			// setRelation changes the object.
			this.relation = user.getRelation();
			this.position = position;
		}
		
		@Override
		public void addFollow(boolean result) {
			if(result){
				if(relation.equals("0"))
					user.setRelation("1");
				if(relation.equals("1"))
					user.setRelation("0");
				if(relation.equals("2"))
					user.setRelation("3");
				if(relation.equals("3"))
					user.setRelation("2");
				// The same object is written back at the captured index if it still sits there, and
				// the list is redrawn.
				if (position < dataList.size() && dataList.get((int)position) == user) dataList.set((int)position, user);
				notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean result) {
			if(result){
				if(relation.equals("0"))
					user.setRelation("1");
				if(relation.equals("1"))
					user.setRelation("0");
				if(relation.equals("2"))
					user.setRelation("3");
				if(relation.equals("3"))
					user.setRelation("2");
				if (position < dataList.size() && dataList.get((int)position) == user) dataList.set((int)position, user);
				notifyDataSetChanged();
			}
		}
		
	}
    
}
