/*
 * Binds a list of HotAuthor rows, each showing avatar, name, representative work and a follow
 * toggle whose drawable follows the author's relation value. getView caches child views in a
 * ViewHolder kept as the row's tag and rebinds them on every call. A tap on the toggle registers a
 * HotAuthorFollowListener on the one shared UserFollowHelper and sends follow or unfollow by
 * author id. On success the listener flips the relation and redraws. A tap on the avatar area
 * opens FriendHomeActivity with the author.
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

public class HotAuthorAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater;

	private List<HotAuthor> hotAuthors = new ArrayList<HotAuthor>();

	private UserFollowHelper followManager = null;

	public HotAuthorAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new UserFollowHelper(context);
	}

	@Override
	public int getCount() {
		return hotAuthors.size();
	}

	@Override
	public Object getItem(int position) {
		return hotAuthors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The author and position are final so the click listeners created below capture this row's
	 * values, and each bind replaces the listeners left by the row's previous use.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HotAuthor author = hotAuthors.get(position);
		final ViewHolder viewHolder;
		// Recycled rows reuse the cached holder, so each view below is set again on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_weekly_hot_author, null);

			viewHolder.headView = (AccountHeadView) convertView
					.findViewById(R.id.portrait);
			viewHolder.nameView = (AccountNameView) convertView
					.findViewById(R.id.nicknametag);
			viewHolder.magnumOpusView = (TextView) convertView
					.findViewById(R.id.tv_magnum_opus);
			viewHolder.followButton = (TextView) convertView
					.findViewById(R.id.follow_status);
			viewHolder.profileArea  = convertView.findViewById(R.id.rl_portraitbar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps what it showed before.
		if (author != null) {
			int imageWidth = 50;
			int imageHeight = 50;
			viewHolder.headView.setUser(author);
			viewHolder.headView.resizeViews(imageWidth, imageHeight);
			viewHolder.position = position;

			// An empty nickname shows a blank TagUser in place of the author.
			if (StringUtil.isEmpty(author.getNickName())) {
				viewHolder.nameView.setUser(new TagUser());
			} else {
				viewHolder.nameView.setUser(author);
			}
			viewHolder.magnumOpusView
					.setText(StringUtil.isEmpty(author.getMagnumOpus()) ? "暂无作品"
							: "代表作:《" + author.getMagnumOpus() + "》");
			final String relation = author.getRelation();
			// An empty relation hides the toggle. A non-empty one hides it only when the author is
			// the signed-in user.
			if (!StringUtil.isEmpty(relation)) {
				if (AccountManager.getInstance().isCurrentUser(
						author.getId())) {
					viewHolder.followButton.setVisibility(View.GONE);
				} else {
					viewHolder.followButton.setVisibility(View.VISIBLE);
				}

				// Values 0 and 2 both draw the follow state, 1 draws following and 3 draws mutual.
				// Other values leave the recycled drawable as it was.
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
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					followManager.setListener(new HotAuthorFollowListener(position,
							author));
					// The relation is re-read from the author at tap time, so a flip applied by
					// the listener decides the next request. A value of 0 or 2 follows, 1 or 3
					// unfollows, and any other value sends nothing.
					if (author.getRelation().equals("0")
							|| author.getRelation().equals("2"))
						followManager.follow(author.getId() + "");
					if (author.getRelation().equals("1")
							|| author.getRelation().equals("3"))
						followManager.unfollow(author.getId() + "");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					
				}

			});
			
			viewHolder.profileArea.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, author);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		return convertView;
	}

	/**
	 * Flips the relation once the server confirms: 0 becomes 1, 1 becomes 0, 2 becomes 3, 3
	 * becomes 2. The flip is based on the relation captured when the listener was built. The value
	 * passed as authorId is the row position. author is the list's own object, changed in place,
	 * and the refresh redraws its flag.
	 */
	class HotAuthorFollowListener implements UserFollowHelper.FollowListener {
		private HotAuthor author;
		private String relation;
		private long authorId;
		public HotAuthorFollowListener(long authorId, HotAuthor author) {
			super();
			this.author = author;
			this.relation = author.getRelation();
			this.authorId = authorId;
		}

		@Override
		public void onUnfollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					author.setRelation("1");
				if (relation.equals("1"))
					author.setRelation("0");
				if (relation.equals("2"))
					author.setRelation("3");
				if (relation.equals("3"))
					author.setRelation("2");
				HotAuthorAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					author.setRelation("1");
				if (relation.equals("1"))
					author.setRelation("0");
				if (relation.equals("2"))
					author.setRelation("3");
				if (relation.equals("3"))
					author.setRelation("2");
				HotAuthorAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView magnumOpusView;
		int position;
		TextView followButton;
		View profileArea;
	}

	/**
	 * authors must not be null, and the additions go after the existing rows.
	 */
	public void appendAuthors(Collection<HotAuthor> authors) {
		hotAuthors.addAll(authors);
		this.notifyDataSetChanged();
	}

	public void setAuthors(Collection<HotAuthor> authors) {
		// A null argument leaves the current list and skips the redraw. An empty one clears the
		// list and redraws.
		if (authors == null) {
			return;
		}
		hotAuthors.clear();
		if (authors.size() > 0) {
			hotAuthors.addAll(authors);
		}
		this.notifyDataSetChanged();
	}

}
