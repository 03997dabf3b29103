/*
 * Shows users found by a general search as rows of a RecyclerArrayAdapter and gives each row a
 * follow toggle. OnCreateViewHolder creates a UserViewHolder from item_search_user, and
 * ButterKnife binds its views. setData picks the secondary text by the user's subclass and styles
 * the follow button from the relation code. A click starts a RelationToggleAction through
 * LibActionHelper, which flips the relation on the same User object and makes this adapter redraw.
 * The name highlight reads the static GeneralSearchActivity.currentKeyword, so it follows whatever
 * keyword that field holds when a row is bound.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 搜索结果-用户交友适配器
 */
public class GeneralSearchUserAdapter extends
		RecyclerArrayAdapter<User> {

	public GeneralSearchUserAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout; viewType is not consulted.
		return new UserViewHolder(parent, R.layout.item_search_user);
	}


	/**
	 * This is an inner, non-static class so it can hold the enclosing adapter.
	 * RelationToggleAction later calls notifyDataSetChanged on that adapter.
	 */
	class UserViewHolder extends BaseViewHolder<User> {
		@BindView(R.id.iv_user_header)
		AccountHeadView mAccountHeadview;
		@BindView(R.id.tv_name)
		AccountNameView mAccountNameView;
		@BindView(R.id.tv_nick_name)
		FrameLayout mTvNickName;
		@BindView(R.id.fans_count_text)
		TextView mFunsCount;
		@BindView(R.id.tv_member_since)
		TextView mTvMagnumOpus;
		@BindView(R.id.v)
		ImageView mV;
		@BindView(R.id.tag1)
		TextView mIvFlag;
		@BindView(R.id.ll_root)
		LinearLayout mRootLayout;

		// Owning adapter, refreshed after the follow state changes
		final GeneralSearchUserAdapter adapter = GeneralSearchUserAdapter.this;

		public UserViewHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
			// Binding needs itemView, which only exists after the super constructor returns.
			// Without this call the @BindView fields stay null and setData fails on first access.
			ButterKnife.bind(this,itemView);
		}

		@Override
		public void setData(User user) {
			super.setData(user);
			// A null user leaves every view as an earlier bind left it, because nothing here
			// resets a recycled holder.
			if (user == null) {
				return;
			}
			mAccountHeadview.resizeViews(40, 40);
			mAccountHeadview.setUser(user);
			mAccountNameView.setUserWithKeyword(user, GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.colorPrimary));
			// MemberUser and CommentatorUser are tested before the plain-User fallback. Both
			// non-commentator branches hide and empty the fans text, so a recycled row that showed
			// a comment line does not keep it.
			if (user instanceof MemberUser) {
				MemberUser mUser = (MemberUser) user;
				mTvMagnumOpus.setText(String.format("%s加入青禾", DateFormatUtil.dateForTime(mUser.getJoinTime())));
				mFunsCount.setText("");
				mFunsCount.setVisibility(View.GONE);
			} else if(user instanceof CommentatorUser){
				mFunsCount.setVisibility(View.VISIBLE);
				CommentatorUser mUser = (CommentatorUser) user;
				// For a commentator, the fans text view is reused to show the book last commented
				// on. The other text shows that comment's release time, formatted by
				// formatUpdateTime.
				mFunsCount.setText(String.format("最近评论《%s》",mUser.getBookname()));
				mTvMagnumOpus.setText(DateFormatUtil.formatUpdateTime(mUser.getRelease_time_value()));
			} else{
				// An empty magnum opus gives a no-works placeholder; otherwise the title is
				// wrapped in book brackets.
				mTvMagnumOpus.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品"
						: "代表作:《" + user.getMagnumOpus() + "》");
				mFunsCount.setText("");
				mFunsCount.setVisibility(View.GONE);
			}
			// The relation is captured as a final local so the click lambda passes the relation
			// shown at bind time. It does not pass whatever the User holds later.
			final String relation = user.getRelation();
			//Relation 0:请求者尚未关注目标用户 1:请求者已关注目标用户 2：目标用户关注了请求者 3：请求者和目标用户互相关注
			if (StringUtil.isNotEmpty(relation)) {
				// The button is hidden on the signed-in user's own row. It is still styled and
				// still gets the click listener below.
				if (AccountManager.getInstance().isCurrentUser(
						user.getId())) {
					mIvFlag.setVisibility(View.GONE);
				} else {
					mIvFlag.setVisibility(View.VISIBLE);
				}
				// The four checks are independent exact string matches. A non-empty value other
				// than 0 to 3 changes no text, color or icon, so the view keeps what an earlier
				// bind set.
				if (relation.equals("0")) {
					mIvFlag.setText("关注");
					mIvFlag.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
					mIvFlag.setBackgroundResource(R.drawable.select_home_delete_focus);
					mIvFlag.setPadding(DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,6));
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_focus_btn);
					// setCompoundDrawables draws using the drawable's own bounds, so they must be
					// set first. They are scaled to 0.8 of the intrinsic size and truncated: a 25
					// px icon becomes 20 px.
					drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.8), (int)(drawable.getIntrinsicHeight()*0.8)); //设置边界
					mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 2));
					mIvFlag.setCompoundDrawables(drawable, null, null, null);
				}
				if (relation.equals("1")) {
					mIvFlag.setText("已关注");
					mIvFlag.setBackgroundResource(R.drawable.select_home_delete_focus_disable);
					mIvFlag.setTextColor(mContext.getResources().getColor(R.color.white));
					// The followed states use 8 left and 6 elsewhere, with 1 of icon gap. The
					// unfollowed states use 12 and 6, with a gap of 2. dip2px converts each value
					// to pixels for this context.
					mIvFlag.setPadding(DisplayUtil.dip2px(mContext,8),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,6));
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_forucesd_wh);
					drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.8), (int)(drawable.getIntrinsicHeight()*0.8)); //设置边界
					mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 1));
					mIvFlag.setCompoundDrawables(drawable, null, null, null);
				}
				// Relation 2 looks the same as 0 because the requester still does not follow. The
				// background color set first is replaced by the background resource a few lines
				// later.
				if (relation.equals("2")) {
					mIvFlag.setText("关注");
					mIvFlag.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
					mIvFlag.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_focus_btn);
					mIvFlag.setBackgroundResource(R.drawable.select_home_delete_focus);
					mIvFlag.setPadding(DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,6));
					drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8),(int) (drawable.getIntrinsicHeight() * 0.8 )); //设置边界
					mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 2));
					mIvFlag.setCompoundDrawables(drawable, null, null, null);
				}
				if (relation.equals("3")) {
					mIvFlag.setTextColor(mContext.getResources().getColor(R.color.white));
					mIvFlag.setText("已关注");
					mIvFlag.setBackgroundResource(R.drawable.select_home_delete_focus_disable);
					mIvFlag.setPadding(DisplayUtil.dip2px(mContext,8),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,6),DisplayUtil.dip2px(mContext,6));
					// A mutual follow differs from relation 1 only by its icon.
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_mutualattention_wh);
					drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.8), (int)(drawable.getIntrinsicHeight()*0.8)); //设置边界
					mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 1));
					mIvFlag.setCompoundDrawables(drawable, null, null, null);
				}
			} else {
				// With no relation the button is hidden, but the listener below is still attached.
				mIvFlag.setVisibility(View.GONE);
			}
			// Each bind replaces the previous listener, so a recycled row acts on the user bound
			// last. The click is reported to SensorsDataAutoTrackHelper after the action is
			// started.
			mIvFlag.setOnClickListener(v -> {
				LibActionHelper.startAction(mContext, new RelationToggleAction(this, user, relation));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		}



	}
}
