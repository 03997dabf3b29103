/*
 * Shows a list of HotAuthor entries as rows with an avatar, a name, a main-work line and a follow
 * button. Tapping the button follows or unfollows that author, and tapping the row opens the
 * author's home page. setData replaces the list and addData appends to it, and both refresh the
 * list. getView binds each row through a recycled ItemHolder. Each author's relation code is the
 * shared state: getView reads it to draw the button, and UserFollowCallback rewrites it after a
 * successful request sent through the adapter's one FollowManager.
 */
package com.lordalio.module.discover.hotauthor.adapter;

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
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.discover.category.view.BookTagView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AuthorAstroRankAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<HotAuthor> dataList = new ArrayList<HotAuthor>();

	private FollowManager followManager = null;

	public AuthorAstroRankAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followManager = new FollowManager(ctx);
	}

	/**
	 * Appends the items in order and refreshes. The collection must not be null, because addAll
	 * throws NullPointerException on null.
	 */
	public void addData(Collection<HotAuthor> users) {
		dataList.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * A null argument leaves both the list and the view unchanged. An empty collection clears the
	 * list and still refreshes, so the list then shows no rows.
	 */
	public void setData(Collection<HotAuthor> authors) {
		if (authors != null) {
			dataList.clear();
			if (authors.size() > 0)
				dataList.addAll(authors);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * The id is only the row index, so it does not stay with an author when rows shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the adapter's own backing list, not a copy. A caller that changes it must call
	 * notifyDataSetChanged itself.
	 */
	public List<HotAuthor> getDataList(){
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final HotAuthor f = dataList.get(position);
		// With no recycled row, a new one is inflated and its child views are looked up once and
		// cached in the holder kept as the view's tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_weekly_hot_author, null);

			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (f != null) {
			holder.headView.setUser(f);
			holder.headView.setImgWH(50, 50);
			holder.position = position;
			String nickName = f.getNickName();
			// An empty nickname binds a newly built TagUser rather than the author to the name
			// view.
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setUser(new TagUser());
			} else {
				holder.tvNickName.setUser(f);
			}
			// An empty main-work title shows a placeholder. Otherwise the title is shown after a
			// label, inside book-title marks.
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(f.getMagnumOpus()) ? "暂无作品" : "代表作:《" + f.getMagnumOpus() + "》");
			
			String relation = f.getRelation();
			// The flag is hidden when no relation code is present. Codes 0 and 2 show the add
			// button, 1 the followed state and 3 the mutual state.
			if(!StringUtil.isEmpty(relation)){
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
			
			// The relation is read at click time, not at bind time, so after a successful toggle
			// the next click sends the opposite request. A code outside 0 to 3 sends nothing. Each
			// click first gives the shared followManager a new callback for this author.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					followManager.setFollowListener(new UserFollowCallback(position,f));
					if (f.getRelation().equals("0") || f.getRelation().equals("2")) {
						followManager.addFollow(f.getId()+"");
					}
					if (f.getRelation().equals("1") || f.getRelation().equals("3")) {
						followManager.removeFollow(f.getId()+"");
					}
				}

			});
			
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(context,FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER,f);
						context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * 关注接口监听回调
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private long position;
		private HotAuthor user;
		/**
		 * Holds the code as it was when the click happened. Both result handlers switch on this
		 * snapshot, not on the author's current value.
		 */
		private String relation;

		public UserFollowCallback(long position, HotAuthor user) {
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean result) {
			// A successful request swaps 0 with 1 and 2 with 3. For example, a click on a code-2
			// row calls addFollow, and a true result sets 3. A false result changes nothing.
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

		/**
		 * 取消关注回调
		 */
		@Override
		public void removeFollow(boolean result) {
			// Applies the same swap as addFollow, so a successful unfollow turns 1 into 0 and 3
			// into 2.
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

	private class ItemHolder {
		int position;
		AccountHeadView headView = null;
		AccountNameView tvNickName;
		TextView tvMagnumOpus;
		TextView tvFlag;
		View rootLayout;
	}

	/**
	 * 添加热点标签视图
	 * 
	 * @param linearLayout
	 * @param views
	 */
	public void populateHotTagViews(LinearLayout linearLayout,ArrayList<BookTagView> views) {
		// Clears the layout, then adds the tag views in list order. Each view must not already
		// have a parent, since addView throws IllegalStateException for such a child.
		linearLayout.removeAllViews();
		int size = views.size();
		for (int i = 0; i < size; i++) {
			BookTagView tv = views.get(i);
			linearLayout.addView(tv);
		}
	}
}
