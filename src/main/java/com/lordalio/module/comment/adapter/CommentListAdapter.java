/*
 * Adapter that shows a list of Comment objects, one inflated row per comment with avatar, name,
 * time, emoticon-aware content and a reply button. Rows are recycled through a view holder kept in
 * the row's tag, and the reply button opens CommentRevertListActivity with the comment id.
 * setComments swaps in a new backing list and redraws.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	public static int DEFAULT_VIEW_TYPE = 1;
	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes show up on the next refresh.
	 */
	private List<Comment> comments = null;

	private LayoutInflater inflater;

	public CommentListAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		final Comment comment = comments.get(position);
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.activity_comment_item, null);
			viewHolder.avatarView = (AccountHeadView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_financial_account);
			viewHolder.replyView = convertView.findViewById(R.id.btn_reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		// A null entry skips binding and leaves the row's views as they were.
		if (comment != null) {
			viewHolder.avatarView.setUserWithBadge(comment.getAuthor(), comment.isUserGuardFlag());
			// The avatar is sized 26 by 26 here, smaller than the 32 by 32 used in
			// MixedCommentAdapter.
			viewHolder.avatarView.resizeViews(26, 26);
			SpannableString content = EmoticonManager.getInstance().toSpannable(this.context, comment.getContent());
			viewHolder.contentView.setText(content);
			viewHolder.timeView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
			viewHolder.nameView.bindUser(comment.getAuthor(), comment.isUserGuardFlag());
			// The listener is replaced on every bind, so a recycled row opens the replies of the
			// comment it now shows, not the one it showed before.
			viewHolder.replyView.setOnClickListener(new View.OnClickListener() {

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
		return convertView;
	}

	public void setComments(List<Comment> comments) {
		// Replaces the reference instead of copying into the old list, then redraws.
		this.comments = comments;
		this.notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
	}

	private class CommentViewHolder {
		AccountHeadView avatarView;
		TextView timeView;
		TextView contentView;
		AccountNameView nameView;
		View replyView;
	}
}
