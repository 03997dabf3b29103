/*
 * Lists users with avatar, nickname, recommendation text and a follow flag, and lets the flag
 * toggle following through a FollowManager. The flag draws relation codes "0" and "2" with the add
 * icon, "1" with the added icon and "3" with its own icon. A click sends addFollow for 0 or 2 and
 * removeFollow for 1 or 3, with a UserFollowCallback that flips the code on success and redraws.
 * Tapping elsewhere on the row opens UserInfoActivity for that user.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListTopicAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<User> dataList;
	private Context context;
	private FollowManager followManager;

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must redraw; a null list
	 * makes getCount throw.
	 */
	public void setDataList(List<User> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Creates the list if none was set and appends, again without redrawing; data must not be
	 * null.
	 */
	public void addData(List<User> data) {
		if (dataList == null) {
			dataList = new ArrayList<User>();
		}
		dataList.addAll(data);
	}

	public UserListTopicAdapter(Context ctx, List<User> dataList) {
		this.context = ctx;
		this.dataList = dataList;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(ctx);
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

	public List<User> getDataList() {
		return dataList;
	}

	/**
	 * Holds the row position, the user and the relation code as it was when the flag was clicked.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private User user;
		/**
		 * Captured once, so every if in the callbacks tests the old code: after "0" becomes "1",
		 * the next check still sees "0" and does not flip it back.
		 */
		private String relation;
		private long position;

		public UserFollowCallback(long position, User user) {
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
				// Writes the user back at the clicked row's index if it still sits there, and redraws,
				// so the flag shows the new icon.
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				notifyDataSetChanged();
			}
		}

		/**
		 * Same swap as addFollow. The old relation already decided which request was sent, so
		 * either success simply flips it.
		 */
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
				if (position < dataList.size() && dataList.get((int) position) == user) dataList.set((int) position, user);
				notifyDataSetChanged();
			}
		}
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvFlag;
		TextView tvNickName;
		TextView tvMagnumOpus;
		View rootLayout;
		int position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User user = dataList.get(position);
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_topic_user_item, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// When the user is null, the row keeps whatever a recycled view last showed.
		if (user != null) {
			holder.headView.setUser(user);
			holder.position = position;
			String nickName = user.getNickName();
			if (StringUtils.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			holder.tvMagnumOpus.setText(user.getRecommendMsg());

			String relation = user.getRelation();
			if (StringUtils.isNotEmpty(relation)) {
				// The flag is hidden on the logged-in user's own row, though its background and
				// listener are still set.
				if (AccountManager.getInstance().isLoginUser(user.getId())) {
					holder.tvFlag.setVisibility(View.GONE);
				} else {
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				// Codes other than 0 to 3 leave whatever background a recycled row had.
				if (relation.equals("0")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1")) {
					holder.tvFlag
							.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2")) {
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("3")) {
					holder.tvFlag
							.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			} else {
				holder.tvFlag.setVisibility(View.GONE);
			}
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click installs a fresh callback on the adapter's one FollowManager,
					// tied to this row's position and user, before the request is sent.
					followManager.setFollowListener(new UserFollowCallback(
							position, user));
					// Reads the relation at click time, so a row tapped again after a flip sends
					// the opposite request; an empty or unknown code sends nothing.
					if ("0".equals(user.getRelation())
							|| "2".equals(user.getRelation())) {
						followManager.addFollow(user.getId() + "");
					}
					if ("1".equals(user.getRelation())
							|| "3".equals(user.getRelation())) {
						followManager.removeFollow(user.getId() + "");
					}
				}
			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					// The User object itself goes into the intent under UserInfoActivity.USER.
					intent.putExtra(UserInfoActivity.USER, user);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
