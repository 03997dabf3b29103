/*
 * Binds a list of NewAuthorRecmmend entries, each wrapping a user plus its getBanter text, into
 * rows with avatar, name, representative work, that text and a follow toggle. getView caches child
 * views in a RecommendViewHolder and rebinds them, hiding the divider under the last row. Toggle
 * taps send follow or unfollow through one shared UserFollowHelper using the recommendation's id.
 * On success, a RecommendFollowListener flips the wrapped user's relation and redraws. Avatar taps
 * open FriendHomeActivity with the wrapped user.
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

public class RecommendAuthorAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater;

	private List<NewAuthorRecmmend> recommendations = new ArrayList<NewAuthorRecmmend>();

	private UserFollowHelper followManager = null;

	public RecommendAuthorAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new UserFollowHelper(context);
	}

	@Override
	public int getCount() {
		return recommendations == null ? 0 : recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendations == null ? null : recommendations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The entry and position are final so each row's click listeners capture their own values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final NewAuthorRecmmend recommendation = recommendations
				.get(position);
		final RecommendViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RecommendViewHolder();
			convertView = inflater.inflate(R.layout.item_list_author,
					null);
			viewHolder.headView = (AccountHeadView) convertView
					.findViewById(R.id.portrait);
			viewHolder.nameView = (AccountNameView) convertView
					.findViewById(R.id.nicknametag);
			viewHolder.magnumOpusView = (TextView) convertView
					.findViewById(R.id.tv_magnum_opus);
			viewHolder.banterView = (TextView) convertView
					.findViewById(R.id.tv_words_stats);
			viewHolder.followButton = (TextView) convertView
					.findViewById(R.id.follow_status);
			viewHolder.profileArea  = convertView.findViewById(R.id.rl_portraitbar);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecommendViewHolder) convertView.getTag();
		}

		if (recommendation != null) {
			// The avatar is resized to 35 by 35, smaller than the 50 by 50 used by the other
			// author adapters in this package.
			int imageWidth = 35;
			int imageHeight = 35;
			// Display data comes from getUser(), while the own-row check and the follow request
			// below use the recommendation's own getId().
			viewHolder.headView.setUser(recommendation.getUser());
			viewHolder.headView.resizeViews(imageWidth, imageHeight);
			viewHolder.position = position;
			// An empty nickname shows a blank TagUser instead.
			if (StringUtil.isEmpty(recommendation.getUser().getNickName())) {
				viewHolder.nameView.setUser(new TagUser());
			} else {
				viewHolder.nameView.setUser(recommendation.getUser());
			}
			viewHolder.magnumOpusView
					.setText(StringUtil.isEmpty(recommendation.getUser()
							.getMagnumOpus()) ? "暂无作品"
							: "代表作:《"
									+ recommendation.getUser().getMagnumOpus()
									+ "》");
			viewHolder.banterView.setText(recommendation.getBanter());
			String relation = recommendation.getUser().getRelation();
			// Without a relation the toggle is hidden. With one, it is hidden only for the
			// signed-in user.
			if (!StringUtil.isEmpty(relation)) {
				if (AccountManager.getInstance().isCurrentUser(recommendation.getId())) {
					viewHolder.followButton.setVisibility(View.GONE);
				} else {
					viewHolder.followButton.setVisibility(View.VISIBLE);
				}

				// Values 0 and 2 draw follow, 1 draws following and 3 draws mutual. Other values
				// keep the recycled drawable.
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
					followManager.setListener(new RecommendFollowListener(
							position, recommendation));
					// The wrapped user's relation is read at tap time, so after the listener flips
					// it the next tap sends the opposite request. Values outside 0 to 3 send
					// nothing.
					if (recommendation.getUser().getRelation().equals("0")
							|| recommendation.getUser().getRelation()
									.equals("2"))
						followManager.follow(recommendation.getId() + "");
					if (recommendation.getUser().getRelation().equals("1")
							|| recommendation.getUser().getRelation()
									.equals("3"))
						followManager.unfollow(recommendation.getId() + "");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			viewHolder.profileArea.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					Intent i = new Intent(context, FriendHomeActivity.class);
					i.putExtra(FriendHomeActivity.EXTRA_USER, recommendation.getUser());
					context.startActivity(i);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			// The divider is set on every bind because a recycled view may have been the last row
			// before more items were appended.
			if (position == getCount() - 1) {
				viewHolder.divider.setVisibility(View.GONE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Flips the wrapped user's relation when either request succeeds, based on the value captured
	 * at construction: 0 and 1 swap, and 2 and 3 swap. The wrapped user is changed in place inside
	 * the listed entry, so the redraw alone shows the new state.
	 */
	class RecommendFollowListener implements UserFollowHelper.FollowListener {
		private NewAuthorRecmmend recommendation;
		private String relation;
		private long authorId;

		public RecommendFollowListener(long authorId,
				NewAuthorRecmmend recommendation) {
			super();
			this.recommendation = recommendation;
			this.relation = this.recommendation.getUser().getRelation();
			this.authorId = authorId;
		}

		@Override
		public void onUnfollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					recommendation.getUser().setRelation("1");
				if (relation.equals("1"))
					recommendation.getUser().setRelation("0");
				if (relation.equals("2"))
					recommendation.getUser().setRelation("3");
				if (relation.equals("3"))
					recommendation.getUser().setRelation("2");
				RecommendAuthorAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean result) {
			if (result) {
				if (relation.equals("0"))
					recommendation.getUser().setRelation("1");
				if (relation.equals("1"))
					recommendation.getUser().setRelation("0");
				if (relation.equals("2"))
					recommendation.getUser().setRelation("3");
				if (relation.equals("3"))
					recommendation.getUser().setRelation("2");
				RecommendAuthorAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private class RecommendViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView magnumOpusView;
		TextView banterView;
		int position;
		TextView followButton;
		View profileArea;
		View divider;
	}

	/**
	 * recommendations must not be null. An empty collection adds nothing but still triggers a
	 * redraw.
	 */
	public void appendRecommendations(Collection<NewAuthorRecmmend> recommendations) {
		if (recommendations.size() > 0) {
			this.recommendations.addAll(recommendations);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored with no redraw, keeping the current rows. An empty collection
	 * clears them.
	 */
	public void setRecommendations(Collection<NewAuthorRecmmend> recommendations) {
		if(recommendations == null){
			return;
		}
		this.recommendations.clear();
		if (recommendations.size() > 0) {
			this.recommendations.addAll(recommendations);
		}
		this.notifyDataSetChanged();
	}

}
