/*
 * Lists users of several kinds in one row layout: a head view, a nickname, a detail line chosen by
 * the user's subtype, and a follow flag driven by the relation string. Tapping the row opens
 * UserInfoActivity with the user. Tapping the flag installs a UserFollowCallback on the shared
 * FollowManager, then adds or removes the follow based on the relation at that moment. On reported
 * success the callback flips the relation on the same User object and calls notifyDataSetChanged,
 * so getView redraws the flag from the new value.
 */
package com.lordalio.module.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.RankUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.common.manager.FollowManager.FollowCallback;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.StringUtils;

import java.util.List;

/**
 * 常见类型的列表
 */
public class UserListCommonAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<User> dataList;

	public UserListCommonAdapter(Context context, List<User> list) {
		this.context = context;
		this.dataList = list;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so edits made through it change what the rows
	 * show once the adapter is notified.
	 */
	public List<User> getDataList() {
		return dataList;
	}

	private FollowManager followManager = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User user = dataList.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = this.mInflater.inflate(R.layout.list_friend_item, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.tvDate = (TextView) convertView.findViewById(R.id.funscount);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// A null user leaves the recycled row untouched, including its earlier listeners.
		if (user != null) {
			holder.headView.setUser(user);
			holder.position = position;
			String nickName = user.getNickName();

			if (StringUtils.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			// The instanceof checks run in order and the first match wins. Every branch except
			// CommentatorUser clears tvDate, which a recycled row may still have filled.
			if (user instanceof RankUser) {
				RankUser rankUser = (RankUser) user;
				holder.tvMagnumOpus.setText(rankUser.rankInfo.getDes());
				holder.tvDate.setText("");
			} else if (user instanceof MemberUser) {
				holder.tvMagnumOpus.setText(new StringBuilder().append(DateFormatUtil.dateForTime(((MemberUser) user).getJoinTime())).append("加入汤圆").toString());
				holder.tvDate.setText("");
			} else if (user instanceof CommentatorUser) {
				// For a commentator, the date view holds the book note and tvMagnumOpus holds the
				// formatted release time; other branches use tvMagnumOpus for the detail line
				// instead.
				holder.tvDate.setText("最近评论《" + ((CommentatorUser) user).getBookname() + "》");
				holder.tvMagnumOpus.setText(DateFormatUtil.formatUpdateTime(((CommentatorUser) user).getRelease_time_value()));
			} else {
				holder.tvMagnumOpus.setText(StringUtils.isEmpty(user.getMagnumOpus()) ? "暂无作品" : "代表作:《"+ user.getMagnumOpus() + "》");
				holder.tvDate.setText("");
			}

			final String relation = user.getRelation();
			// With an empty relation, the flag is hidden.
			if (StringUtils.isNotEmpty(relation)) {
				// Even with a relation set, the logged-in user's own row hides the flag; its
				// background is still set below.
				if (AccountManager.getInstance().isLoginUser(user.getId()))
					holder.tvFlag.setVisibility(View.GONE);
				else
					holder.tvFlag.setVisibility(View.VISIBLE);

				// Four codes map to three images: 0 and 2 show the add image, 1 shows the added
				// image and 3 shows the mutual image. Any other non-empty value keeps whatever
				// background the recycled flag had.
				if (relation.equals("0"))
					// 未关注用户显示
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				if (relation.equals("1"))
					// 已关注用户
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus);
				if (relation.equals("2"))
					// 被关注用户显示
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				if (relation.equals("3"))
					// 互相关注用户
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);

			} else {
				holder.tvFlag.setVisibility(View.GONE);
			}

			holder.tvFlag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					followManager.setFollowListener(new UserFollowCallback(
							position, user));
					// The relation is read at tap time, not bind time, so after a successful flip
					// the next tap does the opposite action. For example, 0 calls addFollow and
					// becomes 1, and the next tap calls removeFollow. Values outside 0 to 3 send
					// no request.
					if ("0".equals(user.getRelation())
							|| "2".equals(user.getRelation()))
						// 未关注||被关注用户 ---》 关注用户
						followManager.addFollow(user.getId() + "");
					if ("1".equals(user.getRelation())
							|| "3".equals(user.getRelation()))
						// 已关注||互相关注 ---》取消关注
						followManager.removeFollow(user.getId() + "");
				}
			});

			holder.rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					// 把user对象传过去
					intent.putExtra(UserInfoActivity.USER, user);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * On success, flips the relation captured when the flag was tapped: 0 becomes 1, 1 becomes 0,
	 * 2 becomes 3, 3 becomes 2. For example, a user who follows you (2) becomes mutual (3) after
	 * you follow back. addFollow and removeFollow apply the same mapping.
	 */
	class UserFollowCallback implements FollowCallback {

		private User user;
		/**
		 * A snapshot of the relation taken when the flag was tapped. The flip is based on this
		 * value, not on what the user holds when the reply comes.
		 */
		private String relation;
		/**
		 * Stored as a long from the int passed in, and cast back to int to index dataList.
		 */
		private long position;

		public UserFollowCallback(long position, User user) {
			this.user = user;
			relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean result) {
			// A failed request leaves both the relation and the flag unchanged.
			if (result) {
				// 未关注用户---》关注用户
				if (relation.equals("0"))
					user.setRelation("1");
				// 已关注用户 ---》未关注用户
				if (relation.equals("1"))
					user.setRelation("0");
				// 被关注用户---》互相关注
				if (relation.equals("2"))
					user.setRelation("3");
				// 互相关注用户----》被关注用户
				if (relation.equals("3"))
					user.setRelation("2");
				// The user is set back only while position still points at it. The notify redraws
				// the flag for its new relation.
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean result) {
			// Same flip as addFollow; for example, a tap on relation 3 removes the follow and, on
			// success, sets 2.
			if (result) {
				// 未关注用户---》关注用户
				if (relation.equals("0"))
					user.setRelation("1");
				// 已关注用户 ---》未关注用户
				if (relation.equals("1"))
					user.setRelation("0");
				// 被关注用户---》互相关注
				if (relation.equals("2"))
					user.setRelation("3");
				// 互相关注用户----》被关注用户
				if (relation.equals("3"))
					user.setRelation("2");
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				notifyDataSetChanged();
			}
		}
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName = null;
		TextView tvMagnumOpus = null;
		TextView tvDate = null;
		TextView tvFlag = null;
		View rootLayout = null;
		int position;
	}
}
