/*
 * Binds a list of users to rows that show an avatar, a name, a detail line and a follow button,
 * and turns button taps into follow or unfollow requests. updateData and appendData change the
 * shared dataList and redraw. getView reads that list by position and attaches listeners that
 * capture the row's user. A tap registers a new UserFollowCallback on the single FollowManager
 * before it sends the request. On success the callback swaps the user's relation code and redraws,
 * and getView then picks the matching button image.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用的Adapter，展示列表内容：头像，名字，表示关注
 * 
 * 点击条目进入他的主页
 * 
 * 点击关注切换关注或取关状态
 */
public class HomePortletSearchUserListCommonAdapter extends BaseAdapter {
	/**
	 * Stays null until a list is given or data arrives, and getCount then reports 0 rows. The
	 * two-argument constructor keeps the caller's list itself, so later updates clear and refill
	 * that same object.
	 */
	private List<User> dataList;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * One instance serves every row, and each tap sets a new listener on it before sending that
	 * tap's request.
	 */
	private FollowManager followManager = null;

	public HomePortletSearchUserListCommonAdapter(Context ctx) {
		this.context = ctx;
		this.mInflater = LayoutInflater.from(context);
		followManager = new FollowManager(ctx);
	}

	public HomePortletSearchUserListCommonAdapter(Context ctx,
			List<User> dataList) {
		this.context = ctx;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
		followManager = new FollowManager(ctx);
	}

	/**
	 * Replaces all rows with the given items. Null input is ignored and leaves the current rows
	 * shown, while an empty collection clears the list.
	 */
	public void updateData(Collection<User> data) {
		if (data != null) {
			if (dataList == null) {
				dataList = new ArrayList<User>();
			} else {
				dataList.clear();
			}
			dataList.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds items after the existing rows, so 20 rows plus a page of 10 gives 30. Null is ignored.
	 */
	public void appendData(Collection<User> data) {
		if (data != null) {
			if (dataList == null) {
				dataList = new ArrayList<User>();
			}
			dataList.addAll(data);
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

	/**
	 * 返回内部维护的数据集合
	 */
	public List<User> getDataList() {
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A new row is inflated and its child views are looked up once, then cached in the tag for
		// later binds.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater
					.inflate(R.layout.item_list_user_common, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.accountNameView = (AccountNameView) convertView
					.findViewById(R.id.account_name_view);
			holder.tvMagnumOpus = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.tvDate = (TextView) convertView.findViewById(R.id.funscount);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// getView runs only while getCount is above zero, so dataList is set here. A null entry
		// leaves the recycled row with its old content.
		final User user = dataList.get(position);
		if (user != null) {
			holder.position = position;
			holder.headView.setUser(user);
			holder.headView.setImgWH(50, 50);
			holder.accountNameView.setUser(user);
			// tvDate is shown only for commentators. Other kinds set it GONE so that a recycled
			// commentator row does not keep its text.
			if (user instanceof MemberUser) {// 会员显示加入时间
				holder.tvMagnumOpus.setText(DateFormatUtil
						.dateForTime(((MemberUser) user).getJoinTime())
						+ "加入汤圆");
				holder.tvDate.setText("");
				holder.tvDate.setVisibility(View.GONE);
			} else if (user instanceof CommentatorUser) {
				holder.tvDate.setVisibility(View.VISIBLE);
				holder.tvDate.setText("最近评论《"
						+ ((CommentatorUser) user).getBookname() + "》");
				holder.tvMagnumOpus.setText(DateFormatUtil
						.formatUpdateTime(((CommentatorUser) user)
								.getRelease_time_value()));
			} else {
				holder.tvMagnumOpus
						.setText(StringUtils.isEmpty(user.getMagnumOpus()) ? "暂无作品"
								: ("代表作:《" + user.getMagnumOpus() + "》"));

				holder.tvDate.setText("");
				holder.tvDate.setVisibility(View.GONE);
			}
			String flag = user.getRelation();
			// An empty relation hides the button. The signed-in user's own row hides it too,
			// though the image below is still chosen.
			if (StringUtils.isNotEmpty(flag)) {
				if (AccountManager.getInstance().isLoginUser(user.getId())) {
					// 如果是当前用户不显示加关注图标
					holder.tvFlag.setVisibility(View.GONE);
				} else {
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				if (flag.equals("0")) {// 添加关注按钮
					holder.tvFlag
							.setBackgroundResource(R.drawable.addtofocus);
				}
				if (flag.equals("1")) {// "已关注"
					holder.tvFlag
							.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (flag.equals("2")) {// 添加关注按钮
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if (flag.equals("3")) {// "已关注"
					holder.tvFlag
							.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			} else {
				holder.tvFlag.setVisibility(View.GONE);
			}
			
			// The listener is reattached on every bind, so a recycled row acts on the user it now
			// shows and not on the one it first held.
			holder.tvFlag.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					followManager.setFollowListener(new UserFollowCallback(position, user));
					// Codes 0 and 2 send a follow request, and codes 1 and 3 send an unfollow. Any
					// other code sends nothing.
					if ("0".equals(user.getRelation()) || "2".equals(user.getRelation())) {
						followManager.addFollow(String.valueOf(user.getId()));
					} 
					if ("1".equals(user.getRelation()) || "3".equals(user.getRelation())){
						followManager.removeFollow(String.valueOf(user.getId()));
					}
				}
			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * 关注操作的回调类。
	 * 
	 * 调用就去后，根据请求结果和relation，更新UI
	 * 
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private User user;
		/**
		 * The relation code at tap time. Both handlers test this snapshot rather than the user's
		 * current code.
		 */
		private String relation;
		private long position;

		public UserFollowCallback(long position,User user) {
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean success) {
			if (success) {
				if (relation.equals("0")) { // 如果是未关注
					user.setRelation("1");
				}
				if (relation.equals("1")) { // 如果是已关注
					user.setRelation("0");
				}
				if (relation.equals("2")) {// 如果是互粉关系，但是未关注
					user.setRelation("3");
				}
				if (relation.equals("3")) {// 如果是互粉关系，且已关注
					user.setRelation("2");
				}

				// The position is the row index at click time. The same user object is stored
				// back only if it is still at that index, and the redraw picks up the new icon.
				if (position < dataList.size() && dataList.get((int) position) == user) {
					dataList.set((int) position, user);
				}
				// 更新整个列表
				notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean success) {
			if (success) {
				if (relation.equals("0")) { // 如果是未关注
					user.setRelation("1");
				}
				if (relation.equals("1")) { // 如果是已关注
					user.setRelation("0");
				}
				if (relation.equals("2")) {// 如果是互粉关系，但是未关注
					user.setRelation("3");
				}
				if (relation.equals("3")) {// 如果是互粉关系，且已关注
					user.setRelation("2");
				}

				if (position < dataList.size() && dataList.get((int) position) == user) {
					dataList.set((int) position, user);
				}
				// 更新整个列表
				notifyDataSetChanged();
			}
		}

	}

	class ItemHolder {
		AccountHeadView headView = null;
		TextView tvMagnumOpus;
		TextView tvDate;
		TextView tvFlag; // 下部按钮，用于显示加关注或已关注
		AccountNameView accountNameView;
		int position;
		View rootLayout;
	}
}
