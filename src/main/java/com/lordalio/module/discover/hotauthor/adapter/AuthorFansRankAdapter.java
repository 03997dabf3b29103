/*
 * Shows a fans ranking of BasicUser rows with an avatar, a name, a main-work line, a fans count, a
 * corner rank badge and a follow button. A row whose item is a FansUser is drawn as a summary of
 * the signed-in user. Its count line becomes a styled sentence with the user's over-ratio, and its
 * main-work line shows the fans count and rank. setData or addData fills the list and refreshes
 * it, and getView binds rows through a recycled ItemHolder. Each user's relation code drives the
 * follow button. UserFollowCallback rewrites that code after a successful request through the
 * adapter's one FollowManager.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AuthorFansRankAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<BasicUser> dataList = new ArrayList<BasicUser>();

	private FollowManager followManager = null;

	public AuthorFansRankAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followManager = new FollowManager(ctx);
	}

	/**
	 * Appends the items and refreshes. A null collection throws NullPointerException from addAll.
	 */
	public void addData(Collection<BasicUser> users) {
		dataList.addAll(users);
		notifyDataSetChanged();
	}

	/**
	 * Clears first, then copies. A null argument throws from addAll after the list is already
	 * empty, and then no refresh is sent.
	 */
	public void setData(Collection<BasicUser> authors) {
		dataList.clear();
		dataList.addAll(authors);
		notifyDataSetChanged();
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
		// The id is the row index, so it does not follow a user when rows shift.
		return position;
	}
	
	/**
	 * Returns the live backing list, not a copy. A caller that changes it must call
	 * notifyDataSetChanged itself.
	 */
	public List<BasicUser> getDataList(){
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final BasicUser f = dataList.get(position);
		// A new row is inflated only when none is recycled. Its child views, including the badge
		// and the separator, are cached in the holder kept as the tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_author_funs_rank, null);

			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.funscount = (TextView) convertView.findViewById(R.id.funscount);
			
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.v = (ImageView) convertView.findViewById(R.id.v);
			holder.diver = convertView.findViewById(R.id.v2);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		if (f != null) {
			holder.headView.setUser(f);
			holder.position = position;
			String nickName = f.getNickName();
			if (StringUtil.isEmpty(nickName)) {
				holder.tvNickName.setUser(new TagUser());
			} else {
				holder.tvNickName.setUser(f);
			}
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(f.getMagnumOpus()) ? "暂无作品" : "代表作:《" + f.getMagnumOpus() + "》");
			// Sets the plain count line. A FansUser row overwrites it further down.
			holder.funscount.setText("粉丝数："+f.getFunscount());
			
			// When signed in, position 0 shows the 'me' badge and positions 1 to 3 show ranks 1 to
			// 3. When signed out, positions 0 to 2 show ranks 1 to 3 and position 3 is hidden.
			// Rows past 3 use INVISIBLE, which unlike GONE keeps the badge's space in the layout.
			boolean isLogined = AccountManager.getInstance().isLogined();
			switch (position) {
				case 0:
					holder.v.setVisibility(View.VISIBLE);
					holder.v.setBackgroundResource(isLogined?R.drawable.icon_corner_top_right_me:R.drawable.icon_corner_top_right_no1);
					break;
				case 1:
					holder.v.setVisibility(View.VISIBLE);
					holder.v.setBackgroundResource(isLogined?R.drawable.icon_corner_top_right_no1:R.drawable.icon_corner_top_right_no2);
					break;
				case 2:
					holder.v.setVisibility(View.VISIBLE);
					holder.v.setBackgroundResource(isLogined?R.drawable.icon_corner_top_right_no2:R.drawable.icon_corner_top_right_no3);
					break;
				case 3:
					holder.v.setVisibility(isLogined?View.VISIBLE:View.INVISIBLE);
					holder.v.setBackgroundResource(R.drawable.icon_corner_top_right_no3);
					break;
				default:
					holder.v.setVisibility(View.INVISIBLE);
					break;
			}
			
			String relation = f.getRelation();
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
			
			// A FansUser row gets larger, darker count text and a visible separator. The else
			// branch resets the size, colour and separator, because a recycled view may come from
			// a FansUser row.
			if (f instanceof FansUser) {
				FansUser loginUser = (FansUser) f;
				holder.diver.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append("你的粉丝数超越了全国" + loginUser.getRankOverRatio() + "的用户");
				// setTextSize with a float alone uses sp units.
				holder.funscount.setTextSize(15.0f);
				holder.funscount.setTextColor(Color.parseColor("#FF4c4c4c"));
				// The span starts at 10 because the fixed prefix before the ratio is 10 characters
				// long. It covers just the ratio: for example, a 3-character ratio spans indexes
				// 10 to 12 and is drawn at 22dp in the accent colour.
				sb.setSpan(new AbsoluteSizeSpan(22,true), 10, 10+loginUser.getRankOverRatio().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(Color.parseColor("#f38823")), 10, 10+loginUser.getRankOverRatio().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.funscount.setText(sb);
				// Replaces the main-work line, so this row shows the fans count and rank instead
				// of a title.
				holder.tvMagnumOpus.setText("粉丝数:"+loginUser.getFunscount()+"，当前排名为第"+loginUser.getUserRank()+"名");
			} else {
				convertView.setEnabled(true);
				holder.funscount.setTextSize(12.0f);
				holder.funscount.setTextColor(Color.parseColor("#FF888888"));
				holder.diver.setVisibility(View.GONE);
			}
			
			// The relation is read at click time, so after a successful toggle the next click
			// sends the opposite request. A code outside 0 to 3 sends nothing. The shared
			// followManager first receives a new callback for this user.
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
		private BasicUser user;
		private String relation;

		public UserFollowCallback(long position, BasicUser user) {
			this.user = user;
			// Holds the code as it was when the click happened. The handlers switch on this
			// snapshot.
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean result) {
			// A true result swaps 0 with 1 and 2 with 3. For example, a code-2 user who is
			// followed successfully gets 3. A false result changes nothing.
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

	/**
	 * Caches each row's views. Here v is the corner badge and diver is the separator shown only on
	 * a FansUser row.
	 */
	private class ItemHolder {
		int position;
		AccountHeadView headView;
		AccountNameView tvNickName;
		TextView tvMagnumOpus,funscount;
		TextView tvFlag;
		View rootLayout;
		ImageView v;
		View diver;
		
		public ItemHolder(){
			headView = null;
		}
	}
	
}
