/*
 * Binds a list of HotAuthor records to rows showing avatar, nickname, representative work, a count
 * text and a follow flag. Callers fill the list through setData or addData, and getView reads it
 * by position, reusing row views through ItemHolder tags. Tapping the flag sends an add or remove
 * request through one shared FollowManager. Its callback flips the author's relation string in
 * place and refreshes the list so the flag redraws. Tapping the row opens FriendHomeActivity for
 * that author.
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

public class AuthorListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Adapter-owned list: callers' HotAuthor references are added to it, so UserFollowCallback
	 * changes the same objects the caller holds.
	 */
	private List<HotAuthor> dataList = new ArrayList<HotAuthor>();
	/**
	 * One FollowManager serves the whole adapter, and every flag tap replaces its callback before
	 * sending the request.
	 */
	private FollowManager followManager = null;
	private Context context = null;
	
	public AuthorListAdapter (Context context) {
        this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.followManager = new FollowManager(context);
	}

	/**
	 * Appends authors. A null collection is ignored without a refresh, while an empty one still
	 * triggers notifyDataSetChanged.
	 */
	public void addData(Collection<HotAuthor> users) {
		if (users != null) {
			if (users.size() > 0) {
				dataList.addAll(users);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the contents. Null leaves the list untouched, and an empty collection clears it and
	 * refreshes to zero rows.
	 */
	public void setData(Collection<HotAuthor> authors){
		if (authors != null) {
			dataList.clear();
			if(authors.size() > 0){
				dataList.addAll(authors);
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
		final HotAuthor author = dataList.get(position);
		ItemHolder holder = null;
		// Child lookups and the 60x60 avatar size run only for a newly inflated row. A recycled
		// row carries its ItemHolder as the tag, so that setup persists across reuse.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_author, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.funscount = (TextView) convertView.findViewById(R.id.funscount);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.headView.setImgWH(60, 60);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		if(author != null){
			holder.headView.setUser(author);
			holder.position = position;
			String nickName = author.getNickName();
			// An empty nickname binds a new blank TagUser instead of the author.
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setUser(new TagUser());
			}else{
				holder.tvNickName.setUser(author);
			}
			
			// An empty representative work shows a fixed placeholder label. Otherwise the title is
			// wrapped in book-title brackets after the label.
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(author.getMagnumOpus()) ? "代表作: 暂无" : "代表作:《"+author.getMagnumOpus()+"》");
			holder.funscount.setText(author.getBanter());
			
			String relation = author.getRelation();
			// With no relation, the flag is hidden.
			if(!StringUtil.isEmpty(relation)) {
				//不显示自己的关注按钮
				if (AccountManager.getInstance().isLoginUser(author.getId())) {
					holder.tvFlag.setVisibility(View.GONE);
				}else {
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				
				// Relation codes pick the flag background: 0 and 2 use addtofocus, 1 uses
				// addedtofocus, and 3 uses addedtofocus_with_eachother. Any other non-empty value
				// keeps whatever background the row already had.
				if (relation.equals("0") ) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1") ) {
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2") ) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("3") ) {
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			}else {
				holder.tvFlag.setVisibility(View.GONE);
			}
			
			//关注
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are reattached on every bind, so a recycled row acts on its
					// current author. Relation 0 or 2 sends addFollow and 1 or 3 sends
					// removeFollow. Any other value sends nothing.
					followManager.setFollowListener(new UserFollowCallback(position,author));
					
					if (author.getRelation().equals("0") || author.getRelation().equals("2")) {
						followManager.addFollow(""+author.getId());
					}if (author.getRelation().equals("1") || author.getRelation().equals("3")) {
						followManager.removeFollow(""+author.getId());
					}
					
				}
			});

			// Passes the author object itself as EXTRA_USER.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, author);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		AccountNameView tvNickName;
		TextView tvMagnumOpus;
		TextView funscount;
		TextView tvFlag;
		int position;
		View rootLayout;
	}
	
	/**
	 * Handles the FollowManager result for one tapped author. The relation is snapshotted in the
	 * constructor, so the flip starts from the state the request was sent from.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private String relation;
		private long position;
		private HotAuthor user;

		public UserFollowCallback(long position, HotAuthor user) {
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}
		
		@Override
		public void addFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}	
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				// user is the list's own object, changed in place. The refresh redraws its flag.
				notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}	
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				notifyDataSetChanged();
			}
		}

	}
}
