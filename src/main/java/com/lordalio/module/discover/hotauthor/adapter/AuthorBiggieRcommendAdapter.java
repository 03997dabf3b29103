/*
 * Shows NewAuthorRecmmend entries, each wrapping a user, as rows with an avatar, a name, a
 * main-work line, the getBanter text, a follow button and a divider. setData or addData fills the
 * list and refreshes it, and getView binds each row through a recycled ItemHolder. The follow
 * button sends a request through the adapter's one FollowManager. On success, UserFollowCallback
 * rewrites the relation code held by the wrapped user, and the redraw then shows the new button
 * state. The divider is hidden under the last row only.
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
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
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
 * 大咖推荐Adapter
 */
public class AuthorBiggieRcommendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<NewAuthorRecmmend> dataList = new ArrayList<NewAuthorRecmmend>();

	private FollowManager followManager = null;

	public AuthorBiggieRcommendAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followManager = new FollowManager(ctx);
	}

	/**
	 * An empty collection skips addAll but still refreshes. A null collection throws
	 * NullPointerException at size().
	 */
	public void addData(Collection<NewAuthorRecmmend> users) {
		if (users.size() > 0) {
			dataList.addAll(users);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored. An empty collection clears the list and refreshes, which leaves
	 * no rows.
	 */
	public void setData(Collection<NewAuthorRecmmend> authors) {
		if (authors != null) {
			dataList.clear();
			if (authors.size() > 0)
				dataList.addAll(authors);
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
		// The id is the row index, so it does not follow an entry when rows shift.
		return position;
	}
	
	/**
	 * Returns the live backing list, not a copy. A caller that changes it must call
	 * notifyDataSetChanged itself.
	 */
	public List<NewAuthorRecmmend> getDataList(){
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final NewAuthorRecmmend f = dataList.get(position);
		// Only a row that is not recycled is inflated. Its child views, including the divider, are
		// looked up once and cached in the holder stored as the tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_author, null);

			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.funscount = (TextView) convertView.findViewById(R.id.funscount);
			
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.divider = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		if (f != null) {
			// The avatar, name, main work and relation all come from the wrapped user returned by
			// getUser(). The count view instead shows the wrapper's getBanter text.
			holder.headView.setUser(f.getUser());
			holder.position = position;
			String nickName = f.getUser().getNickName();
			// An empty nickname binds a newly built TagUser to the name view instead of the
			// wrapped user.
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setUser(new TagUser());
			} else {
				holder.tvNickName.setUser(f.getUser());
			}
			// An empty main-work title shows a placeholder. Otherwise the title appears after a
			// label, inside book-title marks.
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(f.getUser().getMagnumOpus()) ? "暂无作品" : "代表作:《" + f.getUser().getMagnumOpus() + "》");
			holder.funscount.setText(f.getBanter());
			
			String relation = f.getUser().getRelation();
			// Codes 0 and 2 show the add button, 1 the followed state and 3 the mutual state.
			// The flag is hidden when the code is empty.
			if(!StringUtil.isEmpty(relation)){
				// The signed-in user's own row hides the button, but the background below is still
				// set.
				if(AccountManager.getInstance().isLoginUser(f.getId())){
					holder.tvFlag.setVisibility(View.GONE);
				}else{
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				
				if (relation.equals("0")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("3")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			}else{
				holder.tvFlag.setVisibility(View.GONE);
			}
			
			// The relation is read when the button is clicked, so after a successful toggle the
			// next click sends the opposite request. A code outside 0 to 3 sends nothing. The
			// shared followManager first receives a new callback bound to this entry.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					followManager.setFollowListener(new UserFollowCallback(position,f));
					if (f.getUser().getRelation().equals("0") || f.getUser().getRelation().equals("2")) {
						followManager.addFollow(f.getId()+"");
					}
					if (f.getUser().getRelation().equals("1") || f.getUser().getRelation().equals("3")) {
						followManager.removeFollow(f.getId()+"");
					}
				}

			});
			
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(context,FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER,f.getUser());
						context.startActivity(intent);
				}
			});
			
			// For example, with 5 items only position 4 hides its divider. The else branch is
			// needed because a recycled view may come from the last row with its divider already
			// hidden.
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}


	/**
	 * 关注接口监听回调
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private long position;
		private NewAuthorRecmmend user;
		/**
		 * Holds the code captured at click time. The handlers switch on this snapshot, not on the
		 * user's current value.
		 */
		private String relation;

		public UserFollowCallback(long position, NewAuthorRecmmend user) {
			this.user = user;
			this.relation = user.getUser().getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean result) {
			// A true result swaps 0 with 1 and 2 with 3 on the wrapped user. For example, code 0
			// becomes 1 after a successful follow. A false result leaves the code and the view
			// unchanged.
			if (result) {
				if (relation.equals("0")) {
					user.getUser().setRelation("1");
				}
				if (relation.equals("1")) {
					user.getUser().setRelation("0");
				}
				if (relation.equals("2")) {
					user.getUser().setRelation("3");
				}
				if (relation.equals("3")) {
					user.getUser().setRelation("2");
				}
				// user is the list's own object, changed in place. The refresh redraws its flag.
				notifyDataSetChanged();
			}
		}

		/**
		 * 取消关注回调
		 */
		@Override
		public void removeFollow(boolean result) {
			// Applies the same swap as addFollow, so a successful unfollow turns 1 into 0 and 3
			// into 2.
			if (result) {
				if (relation.equals("0")) {
					user.getUser().setRelation("1");
				}
				if (relation.equals("1")) {
					user.getUser().setRelation("0");
				}
				if (relation.equals("2")) {
					user.getUser().setRelation("3");
				}
				if (relation.equals("3")) {
					user.getUser().setRelation("2");
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Caches each row's child views so that recycled rows skip findViewById.
	 */
	private class ItemHolder {
		int position;
		AccountHeadView headView;
		AccountNameView tvNickName;
		TextView tvMagnumOpus,funscount;
		TextView tvFlag;
		View rootLayout;
		View divider;
		
		public ItemHolder(){
			headView = null;
		}
	}
}
