/*
 * Feeds a list view with recommended users. Each row shows an avatar, a nickname, a magnum-opus
 * line, a banter text and a follow flag. Rows are bound in getView through a holder cached in the
 * view tag. Tapping the flag sends a follow or unfollow request through a FollowManager owned by
 * the adapter, and a UserFollowCallback rewrites the user's relation code on success and redraws
 * the list. Tapping elsewhere on the row opens the user's profile screen. addData and setData
 * change the rows and redraw, while getDataList hands out the same live list.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.friend.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DaKaAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Created once and never reassigned, so a list obtained from getDataList reflects later
	 * addData and setData calls.
	 */
	private List<BigNerdRecmmend> dataList = new ArrayList<BigNerdRecmmend>();
	/**
	 * One instance serves all rows, and each flag click installs a fresh callback on it just
	 * before sending the request.
	 */
	private FollowManager followManager = null;

	public DaKaAdapter(Context ctx) {
		context = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(ctx);
	}

	public void addData(ArrayList<BigNerdRecmmend> users) {
		// An empty batch skips addAll but still triggers a redraw.
		if (users.size() > 0) {
			dataList.addAll(users);
		}
		notifyDataSetChanged();
	}

	public void setData(ArrayList<BigNerdRecmmend> authors) {
		// A null argument leaves the current rows untouched and triggers no redraw, while an empty
		// list clears every row.
		if (authors != null) {
			dataList.clear();
			if (authors.size() > 0) {
				dataList.addAll(authors);
			}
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<BigNerdRecmmend> getDataList() {
		return dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BigNerdRecmmend recommend = dataList.get(position);
		ItemHolder holder = null;
		// New rows inflate the layout and look up their child views once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_user_item, null);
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

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Texts, flag visibility and both listeners are set again on each bind because a recycled
		// row may still carry another user's values.
		if (recommend != null) {
			holder.headView.setUser(recommend.getUser());
			holder.position = position;
		
			String nickName = recommend.getUser().getNickName();
			if (StringUtil.isEmpty(nickName))
				holder.tvNickName.setText("");
			else {
				holder.tvNickName.setText(nickName);
			}

			// Without a magnum opus the row shows a fixed placeholder; otherwise the title is
			// wrapped in 《》 after a label.
			String magnumOpus = StringUtil.isEmpty(recommend.getUser()
					.getMagnumOpus()) ? "暂无作品" : "代表作:《"
					+ recommend.getUser().getMagnumOpus() + "》";
					holder.tvMagnumOpus.setText(magnumOpus);
			holder.funscount.setText(recommend.getBanter());
			
			String relation = recommend.getUser().getRelation();
			// An empty relation hides the flag. Otherwise the flag is hidden only when
			// AccountManager reports the row's id as the logged-in user. Its background follows
			// the code: 0 and 2 share addtofocus, 1 uses addedtofocus and 3 uses
			// addedtofocus_with_eachother. Any other code keeps whatever background the recycled
			// view had.
			if (!StringUtil.isEmpty(relation)) {
				if (AccountManager.getInstance().isLoginUser(recommend.getId())) {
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
					// The relation read at click time picks the request: 0 or 2 sends addFollow, 1
					// or 3 sends removeFollow, and any other code sends nothing. Example: with
					// relation 2, addFollow is sent, and on success the callback sets it to 3.
					followManager.setFollowListener(new UserFollowCallback(position,recommend));
					if (recommend.getUser().getRelation().equals("0")
							|| recommend.getUser().getRelation().equals("2")) {
						followManager.addFollow(recommend.getId() + "");
					}
					if (recommend.getUser().getRelation().equals("1")
							|| recommend.getUser().getRelation().equals("3")) {
						followManager.removeFollow(recommend.getId() + "");
					}
				}

			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					// The nested user object is passed to the profile screen, not the
					// recommendation wrapper.
					intent.putExtra(UserInfoActivity.USER, recommend.getUser());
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
	}

	/**
	 * Captures the relation when it is built, so the new code is derived from the value that chose
	 * the request. Both callbacks apply the same mapping (0↔1 and 2↔3) when the result is true. A
	 * false result leaves the row unchanged and skips the redraw.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private BigNerdRecmmend user;
		private String relation;
		private long position;

		public UserFollowCallback(long position,BigNerdRecmmend user) {
			this.user = user;
			relation = user.getUser().getRelation();
			this.position = position;
		}

		@Override
		public void addFollow(boolean result) {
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

		@Override
		public void removeFollow(boolean result) {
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
}
