/*
 * Feeds a ranked list view of users. Each row shows an avatar, a nickname, a magnum-opus line, a
 * follower count, a rank badge on the first three positions and a follow flag. Binding goes
 * through a holder cached in the view tag. A flag tap sends a follow or unfollow request through
 * the adapter's single FollowManager, and UserFollowCallback flips the stored relation code on
 * success and redraws. Tapping the row opens the user's profile screen with the user object
 * itself.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.friend.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class FunsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Never reassigned, so getDataList returns the same list that addData and setData modify.
	 */
	private List<BasicUser> dataList = new ArrayList<BasicUser>();
	private FollowManager followManager = null;

	public FunsAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One FollowManager serves every row, and each flag click gives it a new callback just
		// before the request.
		followManager = new FollowManager(ctx);
	}

	public void addData(ArrayList<BasicUser> users) {

		// Appends the batch as given and redraws, even when the batch is empty.
		dataList.addAll(users);
		notifyDataSetChanged();
	}

	public void setData(ArrayList<BasicUser> authors) {
		// Replaces every row with the given list and redraws, so an empty list clears the view.
		dataList.clear();
		dataList.addAll(authors);
		notifyDataSetChanged();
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

	public List<BasicUser> getDataList() {
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BasicUser user = dataList.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater
					.inflate(R.layout.funs_list_user_item, null);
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
			// Rank badge image, made visible only on the first three rows.
			holder.v = (ImageView) convertView.findViewById(R.id.v);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Every property and listener is set again on each bind because a recycled row may still
		// show another user.
		if (user != null) {
			holder.headView.setUser(user);
			holder.position = position;

			String nickName = user.getNickName();
			if (StringUtil.isEmpty(nickName))
				holder.tvNickName.setText("");
			else {
				holder.tvNickName.setText(nickName);
			}
			// Without a magnum opus the row shows a fixed placeholder; otherwise the title is
			// wrapped in 《》 after a label.
			String magnumOpus = StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品"
					: "代表作:《" + user.getMagnumOpus() + "》";
			holder.tvMagnumOpus.setText(magnumOpus);
			holder.funscount.setText("粉丝数：" + user.getFunscount());
			// Badges depend on list position, not on any user field. Positions 0, 1 and 2 show
			// no1, no2 and no3. Every later row sets the badge INVISIBLE, which keeps its space
			// but stops a recycled row from showing a stale badge.
			switch (position) {
			case 0:
				holder.v.setVisibility(View.VISIBLE);
				holder.v.setBackgroundResource(R.drawable.no1);
				break;
			case 1:
				holder.v.setVisibility(View.VISIBLE);
				holder.v.setBackgroundResource(R.drawable.no2);
				break;
			case 2:
				holder.v.setVisibility(View.VISIBLE);
				holder.v.setBackgroundResource(R.drawable.no3);
				break;
			default:
				holder.v.setVisibility(View.INVISIBLE);
				break;
			}
			// 以下是关注关系
			String relation = user.getRelation();
			// An empty relation hides the flag. Otherwise the flag is hidden only for the
			// logged-in user's own id. Codes 0 and 2 draw addtofocus, 1 draws addedtofocus and 3
			// draws addedtofocus_with_eachother. Any other code leaves the previous background in
			// place.
			if (!StringUtil.isEmpty(relation)) {
				if (AccountManager.getInstance().isLoginUser(user.getId())) {
					holder.tvFlag.setVisibility(View.GONE);
				} else {
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				if (relation.equals("0")) {
					holder.tvFlag
							.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1")) {
					holder.tvFlag
							.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2")) {
					holder.tvFlag
							.setBackgroundResource(R.drawable.addtofocus);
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
					// The relation at click time decides the call: 0 or 2 sends addFollow and 1 or
					// 3 sends removeFollow. Example: with relation 1, removeFollow is sent, and on
					// success the callback sets it to 0 and the flag redraws as addtofocus.
					followManager.setFollowListener(new UserFollowCallback(
							position, user));
					if (user.getRelation().equals("0")
							|| user.getRelation().equals("2")) {
						followManager.addFollow(user.getId() + "");
					}
					if (user.getRelation().equals("1")
							|| user.getRelation().equals("3")) {
						followManager.removeFollow(user.getId() + "");
					}
				}

			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, user);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	private class ItemHolder {
		int position;
		AccountHeadView headView = null;
		TextView tvNickName;
		TextView tvMagnumOpus;
		TextView funscount;
		View rootLayout;
		TextView tvFlag;
		ImageView v;
	}

	/**
	 * Stores the relation seen when the click was handled. On a true result either method maps
	 * 0→1, 1→0, 2→3 and 3→2, then redraws. A false result changes nothing.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private BasicUser user;
		private String relation;
		private long position;

		public UserFollowCallback(long position, BasicUser user) {
			this.user = user;
			relation = user.getRelation();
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
