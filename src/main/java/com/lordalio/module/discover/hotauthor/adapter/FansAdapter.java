/*
 * Binds a fans ranking list of BasicUser rows, each with avatar, name, representative work, fan
 * count, a rank badge and a follow toggle. getView reuses a FansViewHolder per row. Rows that are
 * FansUser instances get a larger styled rank summary, and all other rows are reset to the plain
 * style. Tapping the toggle sends a follow or unfollow request through one shared
 * UserFollowHelper, and a FansFollowListener flips the stored relation and refreshes the list when
 * the request succeeds. Tapping the avatar area opens FriendHomeActivity for that user, while
 * setUsers replaces and appendUsers extends the list, each followed by a redraw.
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

public class FansAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater;

	private List<BasicUser> users = new ArrayList<BasicUser>();

	private UserFollowHelper followManager = null;

	public FansAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		final BasicUser user = users.get(position);
		final FansViewHolder viewHolder;
		// A fresh row inflates the layout and caches its child views in a holder stored as the
		// view's tag. A recycled row reads that holder back, so every field below must be set
		// again on each bind.
		if (convertView == null) {
			viewHolder = new FansViewHolder();
			convertView = inflater.inflate(R.layout.item_list_author_funs_rank, null);
			viewHolder.headView = (AccountHeadView) convertView
					.findViewById(R.id.portrait);
			viewHolder.nameView = (AccountNameView) convertView
					.findViewById(R.id.nicknametag);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_magnum_opus);
			viewHolder.fansCountView = (TextView) convertView
					.findViewById(R.id.tv_words_stats);
			viewHolder.followButton = (TextView) convertView
					.findViewById(R.id.follow_status);
			viewHolder.profileArea  = convertView.findViewById(R.id.rl_portraitbar);
			viewHolder.rankBadge = (ImageView) convertView.findViewById(R.id.iv_rank_badge);
			viewHolder.rankDivider = convertView.findViewById(R.id.view_note_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FansViewHolder) convertView.getTag();
		}

		if (user != null) {
			int imageWidth = 50;
			int imageHeight = 50;
			viewHolder.headView.setUser(user);
			viewHolder.headView.resizeViews(imageWidth, imageHeight);
			viewHolder.position = position;
			// An empty nickname gives the name view a blank TagUser instead of this user's data.
			if (StringUtil.isEmpty(user.getNickName())) {
				viewHolder.nameView.setUser(new TagUser());
			} else {
				viewHolder.nameView.setUser(user);
			}
			viewHolder.titleView
					.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品"
							: "代表作:《" + user.getMagnumOpus() + "》");
			// For FansUser rows, this text and the title set above are overwritten further down.
			viewHolder.fansCountView.setText("粉丝数：" + user.getFunscount());
			
			// The badge shown on the first rows depends on the login state
			final boolean isLogin = AccountManager.getInstance().isLoggedIn();
			// When logged in, the badges shift down one row: row 0 gets the self badge and rows 1,
			// 2 and 3 get badges 1, 2 and 3. When logged out, rows 0, 1 and 2 get badges 1, 2 and
			// 3 and row 3 is hidden. Rows from 4 on never show a badge.
			switch (position) {
			case 0:
				viewHolder.rankBadge.setVisibility(View.VISIBLE);
				viewHolder.rankBadge.setBackgroundResource(
						isLogin ? R.drawable.fans_rank_badge_self : R.drawable.fans_rank_badge_1);
				break;
			
			case 1:
				viewHolder.rankBadge.setVisibility(View.VISIBLE);
				viewHolder.rankBadge.setBackgroundResource(
						isLogin ? R.drawable.fans_rank_badge_1 : R.drawable.fans_rank_badge_2);
				break;

			case 2:
				viewHolder.rankBadge.setVisibility(View.VISIBLE);
				viewHolder.rankBadge.setBackgroundResource(
						isLogin ? R.drawable.fans_rank_badge_2 : R.drawable.fans_rank_badge_3);
				
				break;

			case 3:
				viewHolder.rankBadge.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
				viewHolder.rankBadge.setBackgroundResource(R.drawable.fans_rank_badge_3);
				break;
				
			default:
				viewHolder.rankBadge.setVisibility(View.INVISIBLE);
				break;
			}
			
			final String relation = user.getRelation();
			// With no relation the toggle is hidden. Otherwise it is hidden only on the signed-in
			// user's own row.
			if (!StringUtil.isEmpty(relation)) {
				if (AccountManager.getInstance().isCurrentUser(
						user.getId())) {
					viewHolder.followButton.setVisibility(View.GONE);
				} else {
					viewHolder.followButton.setVisibility(View.VISIBLE);
				}

				// Values 0 and 2 share the follow drawable, 1 shows following and 3 shows mutual.
				// Any other value keeps whatever drawable the recycled view had.
				if (relation.equals("0")) {
					viewHolder.followButton
							.setBackgroundResource(R.drawable.btn_relation_follow);
				}
				if (relation.equals("1")) {
					viewHolder.followButton
							.setBackgroundResource(R.drawable.btn_relation_following);
				}
				if (relation.equals("2")) {
					viewHolder.followButton
							.setBackgroundResource(R.drawable.btn_relation_follow);
				}
				if (relation.equals("3")) {
					viewHolder.followButton
							.setBackgroundResource(R.drawable.btn_relation_mutual);
				}
			} else {
				viewHolder.followButton.setVisibility(View.GONE);
			}
			
			// The styling here and the reset in the else branch belong together, because a
			// recycled view would otherwise keep the larger text, darker color and visible divider
			// of an earlier FansUser row.
			if (user instanceof FansUser) {
				FansUser fu = (FansUser) user;
				viewHolder.rankDivider.setVisibility(View.VISIBLE);
				SpannableStringBuilder strBuilder = new SpannableStringBuilder();
				strBuilder.append("你的粉丝数超越了全国"+fu.getRankOverRatio()+"的用户");
				viewHolder.fansCountView.setTextSize(15);
				viewHolder.fansCountView.setTextColor(Color.parseColor("#FF4c4c4c"));
				// The fixed prefix is exactly 10 characters, so the span from 10 to 10 plus the
				// ratio length covers just the ratio. For a three-character ratio it spans
				// characters 10 to 13, drawn at 22 dp in the accent color.
				strBuilder.setSpan(new AbsoluteSizeSpan(22, true), 10, 
						fu.getRankOverRatio().length() + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f38823")), 10, 
						fu.getRankOverRatio().length() + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.fansCountView.setText(strBuilder);
				viewHolder.titleView.setText("粉丝数:" + fu.getFunscount() + "，当前排名为第" +
						fu.getUserRank() + "名");
			} else {
				convertView.setEnabled(true);
				viewHolder.fansCountView.setTextSize(12);
				viewHolder.fansCountView.setTextColor(Color.parseColor("#FF888888"));
				viewHolder.rankDivider.setVisibility(View.GONE);
			}
			
			// The relation is read again at click time rather than taken from the value bound
			// above, so after a flip and redraw the next tap sends the opposite request. The
			// shared helper is given a fresh listener before each request.
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					followManager
							.setListener(new FansFollowListener(position, user));
					// A value of 0 or 2 sends follow and 1 or 3 sends unfollow. Any other value
					// sends nothing, though the tap is still tracked.
					if (user.getRelation().equals("0")
							|| user.getRelation().equals("2"))
						followManager.follow(user.getId() + "");
					if (user.getRelation().equals("1")
							|| user.getRelation().equals("3"))
						followManager.unfollow(user.getId() + "");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			viewHolder.profileArea.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// The whole user object is passed as the FriendHomeActivity extra.
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		return convertView;
	}

	/**
	 * After a successful request the relation flips 0↔1 or 2↔3, based on the value captured at
	 * construction. The user is written back at its current index in the list, if still present,
	 * and the list is redrawn.
	 */
	class FansFollowListener implements UserFollowHelper.FollowListener {
		private BasicUser user;
		private String relation;
		private long userId;

		public FansFollowListener(long userId, BasicUser User) {
			super();
			this.user = User;
			this.relation = this.user.getRelation();
			this.userId = userId;
		}

		@Override
		public void onUnfollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					user.setRelation("1");
				if (relation.equals("1"))
					user.setRelation("0");
				if (relation.equals("2"))
					user.setRelation("3");
				if (relation.equals("3"))
					user.setRelation("2");
				int index = users.indexOf(user);
				if (index >= 0)
					users.set(index, user);
				FansAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					user.setRelation("1");
				if (relation.equals("1"))
					user.setRelation("0");
				if (relation.equals("2"))
					user.setRelation("3");
				if (relation.equals("3"))
					user.setRelation("2");
				int index = users.indexOf(user);
				if (index >= 0)
					users.set(index, user);
				FansAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private class FansViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView titleView;
		TextView fansCountView;
		int position;
		TextView followButton;
		View profileArea;
		
		ImageView rankBadge;
		View rankDivider;
	}

	/**
	 * users must not be null, and the new rows go after the existing ones.
	 */
	public void appendUsers(Collection<? extends BasicUser> users) {
		this.users.addAll(users);
		this.notifyDataSetChanged();
	}

	/**
	 * Clearing before adding means an empty collection leaves an empty list, still followed by a
	 * redraw.
	 */
	public void setUsers(Collection<? extends BasicUser> users) {
		this.users.clear();
		this.users.addAll(users);
		this.notifyDataSetChanged();
	}

}
