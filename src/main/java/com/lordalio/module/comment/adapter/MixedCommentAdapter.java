/*
 * Adapter for a list that mixes Comment objects with ADProxy ads, using one row layout for both.
 * getItemViewType tells them apart by exact class. getView then either fills the comment part of
 * the row or shows an ad, either in the separate ad container or drawn into the comment fields.
 * Likes go through LikeCommentTask, which changes the Comment in the list at once and undoes the
 * change if the request fails. replaceItems, appendItems, updateComment and the like task all work
 * on the same items list, and each change is followed by notifyDataSetChanged.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MixedCommentAdapter extends BaseAdapter {
	/**
	 * Only DEFAULT_STYLE makes getView change text sizes and colors; the default of -1 keeps the
	 * layout's own styling.
	 */
	public int itemStyle = -1;
	public static int DEFAULT_STYLE = 1;

	private Context context;
	public List<Object> items = null;
	/**
	 * Kept apart from items and indexed by its own positions; only getAd and exposeAd read it.
	 */
	public List<ADProxy> adProxies = null;
	private LayoutInflater inflater;

	public MixedCommentAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		adProxies = new ArrayList<ADProxy>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument is ignored. Otherwise the current list is cleared in place, which also
	 * empties the list passed to the constructor, and is then refilled.
	 */
	public void replaceItems(Collection<Object> items) {
		if (items == null) {
			return;
		} else {
			if (this.items == null) {
				this.items = new ArrayList<Object>();
			} else {
				this.items.clear();
			}
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Exact class match: only Comment itself is type 0. Anything else, including a Comment
		// subclass, is type 1 and is cast to ADProxy in getView.
		if (getItem(position).getClass() == Comment.class) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter's default is one type, so this returns 2 when ads are enabled and 1
		// otherwise.
		return super.getViewTypeCount() + (ReadBottomAdConfig.isAdEnabled() ? 1 : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MixedViewHolder viewHolder = null;
		// Both item types use the same layout, so a recycled row can be rebound as either one;
		// each branch below sets which container is visible.
		if (convertView == null) {
			viewHolder = new MixedViewHolder();
			convertView = inflater.inflate(R.layout.activity_comment_item_in_comment_new, null);
			viewHolder.commentContainer = (ViewGroup) convertView.findViewById(R.id.ll_item_comment);
			viewHolder.avatarView = (AccountHeadView) convertView.findViewById(R.id.iv_comment_avatar);
			viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.tv_reply_count);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.topBadge = convertView.findViewById(R.id.top_badge);
			viewHolder.essentialBadge = convertView.findViewById(R.id.essential_badge);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
			viewHolder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_financial_account);
			viewHolder.likeCountView = (TextView) convertView.findViewById(R.id.btn_like);
			viewHolder.actionView = convertView.findViewById(R.id.btn_reply);
			viewHolder.adContainer = (ViewGroup) convertView.findViewById(R.id.rl_ad_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MixedViewHolder) convertView.getTag();
		}
		if (getItemViewType(position) == 0) {
			final Comment comment = (Comment) items.get(position);
			if (comment != null) {
				viewHolder.commentContainer.setVisibility(View.VISIBLE);
				viewHolder.adContainer.setVisibility(View.GONE);
				if (itemStyle == DEFAULT_STYLE) {
					viewHolder.contentView.setTextSize(12.0F);
					viewHolder.contentView.setTextColor(this.context.getResources().getColor(R.color.text_dark));
					viewHolder.timeView.setTextColor(Color.rgb(204, 204, 204));
					viewHolder.replyCountView.setTextSize(10.0F);
				}
				viewHolder.avatarView.setUserWithBadge(comment.getAuthor(), comment.isUserGuardFlag());
				viewHolder.avatarView.resizeViews(32, 32);
				SpannableString content = EmoticonManager.getInstance().toSpannable(this.context,
						comment.getContent());
				viewHolder.contentView.setText(content);
				viewHolder.sourceView.setText("来自" + comment.getChapter());
				// The source line reads 来自 plus the chapter and is hidden when the chapter is
				// empty.
				viewHolder.sourceView.setVisibility(StringUtil.isEmpty(comment.getChapter()) ? View.GONE : View.VISIBLE);
				viewHolder.timeView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
				viewHolder.essentialBadge.setVisibility(comment.isEssential() ? View.VISIBLE : View.GONE);
				viewHolder.topBadge.setVisibility(comment.isOntop() ? View.VISIBLE : View.GONE);
				viewHolder.nameView.bindUser(comment.getAuthor(), comment.isUserGuardFlag());
				viewHolder.replyCountView.setText(comment.getRevertCount() + "");
				viewHolder.likeCountView.setText((comment.isLiked() ? "" : "") + comment.getLikeCount() + "");
				// getLikeIcon returns the icon with bounds already set, which setCompoundDrawables
				// needs; the liked state picks which of the two icons is shown.
				viewHolder.likeCountView.setCompoundDrawables(getLikeIcon(comment.isLiked()), null, null, null);
				viewHolder.likeCountView.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if (!AccountManager.getInstance().isLoggedIn()) {
							Intent intent = new Intent(context, AccountLoginActivity.class);
							context.startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						// Action 1 unlikes a liked comment and 0 likes it; position is the one
						// captured when this row was bound.
						new LikeCommentTask(comment.isLiked() ? 1 : 0, comment.getId(), position)
								.execute("");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				viewHolder.actionView.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						Intent intent = new Intent(context, CommentRevertListActivity.class);
						intent.putExtra("commentid", comment.getId());
						context.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		} else {
			final ADProxy ad = (ADProxy) items.get(position);
			// Express and native2 ads supply their own view, which replaces the comment part of
			// the row.
			if ("TYPE_EXPRESS".equals(ad.getParamers().type)||"TYPE_TYPE_NATIVE2".equals(ad.getParamers().type)) {
				// 广告自带视图，直接放入广告容器
				viewHolder.commentContainer.setVisibility(View.GONE);
				viewHolder.adContainer.setVisibility(View.VISIBLE);
				View adView = ad.getAD().getView();
				// The container is cleared first, then the ad view is detached from any earlier
				// parent, because a View can have only one parent and addView throws otherwise;
				// this happens when the same ad view was shown in another recycled row.
				viewHolder.adContainer.removeAllViews();
				ViewParent parent1 = adView.getParent();
				if (parent1 instanceof ViewGroup) {
					ViewGroup viewGroup1 = (ViewGroup) parent1;
					viewGroup1.removeView(adView);
				}
				viewHolder.adContainer.addView(adView);
			} else {
				viewHolder.commentContainer.setVisibility(View.VISIBLE);
				viewHolder.adContainer.setVisibility(View.GONE);
				// Other ads are drawn into the comment fields. A TYPE_NATIVE ad from
				// CHANNEL_TOUTIAO is bound to the action view, which this cast needs to be a
				// ViewGroup; any other ad forwards clicks on that view to ad.onClicked.
				if ("TYPE_NATIVE".equals(ad.getParamers().type)&&ad.getParamers().channel.equals("CHANNEL_TOUTIAO")) {
					ad.bindADView((ViewGroup) viewHolder.actionView);
				} else {
					viewHolder.actionView.setOnClickListener(new View.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							ad.onClicked(v);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}

				if (itemStyle == DEFAULT_STYLE) {
					viewHolder.contentView.setTextSize(12.0F);
					viewHolder.contentView.setTextColor(this.context.getResources().getColor(R.color.text_dark));
					viewHolder.timeView.setTextColor(Color.rgb(204, 204, 204));
					viewHolder.replyCountView.setTextSize(10.0F);
				}
				// The ad icon goes into the avatar's head image, with a default icon as the
				// placeholder; the comment-only fields are hidden with INVISIBLE, which keeps
				// their space in the row.
				ImageUtil.setRoundImage(this.context, ad.getAD().getIcon(), viewHolder.avatarView.headImage, R.drawable.xy_ads_default_icon);
				viewHolder.sourceView.setText("广告");
				viewHolder.topBadge.setVisibility(View.GONE);
				viewHolder.essentialBadge.setVisibility(View.INVISIBLE);
				viewHolder.likeCountView.setVisibility(View.INVISIBLE);
				viewHolder.replyCountView.setVisibility(View.INVISIBLE);
				viewHolder.timeView.setVisibility(View.INVISIBLE);
				viewHolder.nameView.nameText.setText(ad.getAD().getTitle());
				viewHolder.contentView.setText(ad.getAD().getDesc());
			}
		}
		return convertView;
	}

	public ADProxy getAd(int position) {
		// Returns null for a missing list or a position at or past the size: with 3 ads, position
		// 3 gives null.
		if (adProxies == null || adProxies.size() <= position) {
			return null;
		} else {
			return adProxies.get(position);
		}
	}

	/**
	 * Synchronized on the adapter; reports the ad at this position as exposed with the given view,
	 * and does nothing when there is no ad there.
	 */
	public synchronized void exposeAd(View view, int position) {
		if (getAd(position) != null) {
			getAd(position).onExposured(view);
		}
	}

	private class MixedViewHolder {
		ViewGroup commentContainer;
		public AccountHeadView avatarView;
		TextView replyCountView;
		TextView timeView;
		View topBadge;
		View essentialBadge;
		TextView contentView;
		TextView sourceView;
		TextView likeCountView;
		public AccountNameView nameView;
		View actionView;

		ViewGroup adContainer;
	}

	public void updateComment(Comment comment) {
		if ((items != null) && (items.size() > 0)) {
			// indexOf uses Comment.equals, so the first item equal to the argument is replaced;
			// with no match, the list and the views stay as they are.
			int location = items.indexOf(comment);
			if (location >= 0) {
				items.set(location, comment);
				this.notifyDataSetChanged();
			}
		}
	}

	public void appendItems(Collection<Object> moreItems) {
		// Null or empty input returns without a refresh.
		if (moreItems == null || moreItems.size() <= 0) {
			return;
		} else {
			if (items == null) {
				items = new ArrayList<Object>();
			}
			items.addAll(moreItems);
			this.notifyDataSetChanged();
		}
	}

	private Drawable getLikeIcon(boolean like) {
		Drawable likeIcon = null;
		if (like) {
			likeIcon = context.getResources().getDrawable(R.drawable.colslik2);
		} else {
			likeIcon = context.getResources().getDrawable(R.drawable.colslik1);
		}
		// Bounds come from the drawable's minimum size, since setCompoundDrawables expects
		// drawables whose bounds are already set.
		likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
		return likeIcon;
	}

	/**
	 * The count and state are updated optimistically on the calling thread. onPostExecute reverts
	 * them when the request does not succeed.
	 */
	public class LikeCommentTask extends AsyncTask<String, String, Boolean> {
		/**
		 * 0 means like and 1 means unlike, as chosen in getView.
		 */
		private int action;
		private long commentId;
		private Comment comment;

		public LikeCommentTask(int action, long commentId, int position) {
			super();
			this.action = action;
			this.commentId = commentId;
			// Read from items when the task is built, so the item at this position must be a
			// Comment.
			comment = (Comment) items.get(position);
			// Example: a comment with 5 likes that is not liked shows 6 likes and the liked state
			// at once for action 0.
			if (action == 0) {// 增加
				comment.setLikeCount(comment.getLikeCount() + 1);
				comment.setLiked(true);
				notifyDataSetChanged();
			} else if (action == 1) {// 减少
				comment.setLikeCount(comment.getLikeCount() - 1);
				comment.setLiked(false);
				notifyDataSetChanged();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A like goes through recommendBook and an unlike through supportRevert; a server
				// error or any other action value gives false.
				if (action == 0) {// 喜欢
					return CommentRequest.getInstance().recommendBook(commentId);
				} else if (action == 1) {// 已经喜欢 取消喜欢
					return CommentRequest.getInstance().supportRevert(commentId);
				}
			} catch (ErrorMsgException e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any result other than TRUE, null included, undoes the change: the example's 6 goes
			// back to 5 and not liked.
			if (!Boolean.TRUE.equals(result)) {
				if (action == 0) {
					comment.setLikeCount(comment.getLikeCount() - 1);
					comment.setLiked(false);
					notifyDataSetChanged();
				} else if (action == 1) {
					comment.setLikeCount(comment.getLikeCount() + 1);
					comment.setLiked(true);
					notifyDataSetChanged();
				}
			}
		}

	}
}
