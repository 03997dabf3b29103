/*
 * Shows a list of users as rows with avatar, nickname, representative work, verify text and a
 * follow flag, and toggles following from that flag. The list holds BasicUser, yet addData and
 * setData take HotAuthor lists, which compiles only because HotAuthor is a BasicUser. getView
 * binds each row through a cached ItemHolder. A flag tap points the shared FollowManager at a new
 * UserFollowCallback and then sends the request. On success, the callback rewrites the relation
 * code and refreshes.
 */
package com.lordalio.module.discover.adapter.hotauthor;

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
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.friend.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends BaseAdapter {
	private List<BasicUser> dataList = new ArrayList<BasicUser>();
	private LayoutInflater mInflater;
	private FollowManager followManager = null;
	private Context context;

	public AuthorAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followManager = new FollowManager(ctx);
	}

	/**
	 * 添加数据到底部
	 * 
	 * @param users
	 */
	public void addData(ArrayList<HotAuthor> users) {
		// users must be non-null; its entries are appended after the current rows.
		dataList.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param authors
	 */
	public void setData(ArrayList<HotAuthor> authors) {
		// authors must be non-null, since it is passed directly to addAll; an empty list leaves
		// the adapter empty.
		dataList.clear();
		dataList.addAll(authors);
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public List<BasicUser> getDataList() {
		return dataList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		final BasicUser author = dataList.get(position);
		// Views are looked up only for a newly inflated row; a recycled row returns its holder
		// from the tag, so each field below must be rebound or it keeps the previous user.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_user_item, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.funscount = (TextView) convertView
					.findViewById(R.id.funscount);

			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (author != null) {
			holder.headView.setUser(author);
			holder.position = position;
			String nickName = author.getNickName();
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(author.getMagnumOpus()) ? "暂无作品" :
					"代表作:《" + author.getMagnumOpus() + "》");

			// In this adapter the funscount view carries the user's verify info text.
			holder.funscount.setText(author.getVerifyInfo());

			String relation = author.getRelation();
			
			// An empty relation or the logged-in user's own row hides the flag; "0" and "2" show
			// addtofocus, "1" addedtofocus, "3" addedtofocus_with_eachother.
			if(!StringUtil.isEmpty(relation)){
				//判断是否登录用户
				if(AccountManager.getInstance().isLoginUser(author.getId())){					
					holder.tvFlag.setVisibility(View.GONE);
				}else{
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				if (relation.equals("0")){
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1")){
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2")){
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("3")){
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			} else {
				holder.tvFlag.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each bind so a recycled row acts on its current user,
			// and it reads the relation at click time rather than bind time.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// Registering the callback first makes the request's result land on this user;
					// "0" or "2" sends addFollow and "1" or "3" sends removeFollow.
					followManager.setFollowListener(new UserFollowCallback(
							position, author));
					if(author.getRelation().equals("0") || author.getRelation().equals("2")){
						followManager.addFollow(String.valueOf(author.getId()));
					}
					if(author.getRelation().equals("1") || author.getRelation().equals("3")){
						followManager.removeFollow(String.valueOf(author.getId()));
					}
				}
			});
			
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					//跳转到用户个人中心
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, author);
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}
	
	class UserFollowCallback implements FollowManager.FollowCallback {
		private BasicUser user = null;
		private long position;
	   private String relation;
		public UserFollowCallback(long position, BasicUser user){
			this.user = user;
			// A snapshot, so the checks below compare against the pre-click code and at most one
			// fires, e.g. "0" becomes "1" without the next check flipping it back.
			this.relation = user.getRelation();
			this.position = position;
		}
		@Override
		public void addFollow(boolean result) {
			if(result){
				if (relation.equals("0")){
					user.setRelation("1");
				}
				if (relation.equals("1")){
					user.setRelation("0");
				}
				if (relation.equals("2")){
					user.setRelation("3");
				}
				if (relation.equals("3")){
					user.setRelation("2");
				}
				// Writes the user back only when the captured position still holds this same
				// object, so a list replaced or shortened since the click is left alone; position
				// 4 on a 3-row list skips the write.
				if (position < dataList.size() && dataList.get((int)position) == user) dataList.set((int)position, user);
				notifyDataSetChanged();
			}
		}
		@Override
		public void removeFollow(boolean result) {
			// Mirrors addFollow: after an unfollow, "1" becomes "0" and "3" becomes "2".
			if(result){
				if (relation.equals("0")){
					user.setRelation("1");
				}
				if (relation.equals("1")){
					user.setRelation("0");
				}
				if (relation.equals("2")){
					user.setRelation("3");
				}
				if (relation.equals("3")){
					user.setRelation("2");
				}
				if (position < dataList.size() && dataList.get((int)position) == user) dataList.set((int)position, user);
				notifyDataSetChanged();
			}
		}
	}
	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName, tvMagnumOpus, funscount, tvFlag;
		View rootLayout;
		int position;
	}
}
