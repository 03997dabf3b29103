/*
 * Shows a list of HotAuthor items as rows with avatar, nickname, representative work, a follow
 * flag and a row of hot tags, and lets the user follow or unfollow each author in place. Callers
 * fill the list through setData or addData, and both end in notifyDataSetChanged. The list view
 * then calls getView for each row, which reuses the ItemHolder kept in the row's tag. Tapping the
 * flag points the one shared FollowManager at a new UserFollowCallback and then sends the request.
 * On success that callback flips the author's relation code and refreshes, so the next bind draws
 * the new flag.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.discover.view.HotAuthorTagView;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AstroAdapter extends BaseAdapter {
	private List<HotAuthor> dataList = new ArrayList<HotAuthor>();
	private LayoutInflater mInflater;
	/**
	 * A single FollowManager serves every row and holds one listener, so the most recent flag
	 * click decides which callback receives the result.
	 */
	private FollowManager followManager = null;
	private Context context;

	public AstroAdapter(Context ctx) {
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
		// users must be non-null, since it goes straight to addAll; an empty list still triggers a
		// refresh.
		dataList.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param authors
	 */
	public void setData(ArrayList<HotAuthor> authors) {
		// A null argument keeps the current rows untouched, while an empty list clears them and
		// refreshes.
		if (authors != null) {
			dataList.clear();
			if(authors.size() > 0){
				dataList.addAll(authors);
			}
			notifyDataSetChanged();
		}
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
	
	public List<HotAuthor> getDataList() {
		return dataList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		final HotAuthor author = dataList.get(position);
		// Child lookups happen only for a newly inflated row; a recycled row brings its holder
		// back through the view tag, so every view below is reset on each bind or it would keep
		// the previous author's state.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.astroitem, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.tagcontent = (LinearLayout) convertView
					.findViewById(R.id.tagcontent);

			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (author != null) {
			holder.headView.setUser(author);
			holder.headView.setImgWH(60, 60);
			holder.position = position;
			String nickName = author.getNickName();
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(author.getMagnumOpus()) ? "暂无作品" :
					"代表作:《" + author.getMagnumOpus() + "》");

			String relation = author.getRelation();
			
			// The flag is hidden for an empty relation and on the logged-in user's own row;
			// otherwise "0" and "2" share addtofocus, "1" uses addedtofocus and "3" uses
			// addedtofocus_with_eachother.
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
			
			// A fresh listener is set on every bind so a recycled row acts on the author now at
			// this position; the relation is read at click time, so after a successful toggle the
			// same flag sends the opposite request.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// The listener must be set before the request so the result reaches this
					// author's callback; for example "2" sends addFollow and, on success, becomes
					// "3".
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
			

			ArrayList<BookTag> tags = author.hot_tags;
			ArrayList<HotAuthorTagView> tagViews = new ArrayList<HotAuthorTagView>();
			// Each tag becomes a HotAuthorTagView holding its BookTag as the view tag; null or
			// empty hot_tags hide the whole tag row.
			if (tags != null) {
				int size = tags.size();
				for (int i = 0; i < size; i++) {
					BookTag tag = tags.get(i);
					HotAuthorTagView tagv = new HotAuthorTagView(context,
							tag.getName(), 6,i);
					tagv.setTag(tag);
					tagViews.add(tagv);
				}
			}
			if(tagViews.size() > 0){
				holder.tagcontent.setVisibility(View.VISIBLE);
				ViewUtil.populateHotTagViews((LinearLayout) holder.tagcontent, tagViews);
			} else {
				holder.tagcontent.setVisibility(View.GONE);
			}
			
			tagViews.clear();

		}
		return convertView;
	}
	
	class UserFollowCallback implements FollowManager.FollowCallback {
		private HotAuthor user = null;
		private long position;
	   private String relation;
		public UserFollowCallback(long position, HotAuthor user){
			this.user = user;
			// Captured once, so the four checks below all test the old code and only one can
			// match; checking user.getRelation() instead would turn "0" into "1" and straight back
			// into "0".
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
				// user is the list's own object, changed in place. The refresh redraws its flag.
				notifyDataSetChanged();
			}
		}
		@Override
		public void removeFollow(boolean result) {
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
				notifyDataSetChanged();
			}
		}
	}
	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName, tvMagnumOpus,tvFlag;
		View rootLayout;
		View tagcontent;
		int position;
	}
}
