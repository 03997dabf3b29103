/*
 * Feeds a ListView with two row kinds from two lists it owns: an optional single row at position 0
 * that joins the nicknames of all commentators, then one row per comment. When that row is
 * present, positions after it are shifted by one when mapped to comments. update, updateComment
 * and loadMore refill or extend the lists and then notify the list. updateLocalRecord changes a
 * comment in place, so a like made on another screen shows here without a reload.
 */
package com.lordalio.module.discover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.content.bean.comment.Comment;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot comments square: a first row naming the recommended commentators, when there are any,
 * then one row per comment with its author, book, text and likes. A comment row opens the
 * comment's replies.
 */
public class DiscoverCommentAdapter extends BaseAdapter {

	/**
	 * The two row kinds; getViewTypeCount reports both, so a recycled view is only handed back to
	 * a row that uses its own layout.
	 */
	private static final int TYPE_COMMENTATORS = 0;
	private static final int TYPE_COMMENT = 1;

	private final Activity activity;
	private final LayoutInflater inflater;
	/**
	 * Copies owned by the adapter; the callers' lists are read once and may be null.
	 */
	private final List<TagUser> commentators = new ArrayList<TagUser>();
	private final List<Comment> comments = new ArrayList<Comment>();

	public DiscoverCommentAdapter(Activity activity, ArrayList<TagUser> commentators, ArrayList<Comment> comments) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		addAll(commentators, comments);
	}

	private void addAll(List<TagUser> users, List<Comment> list) {
		if (users != null) {
			commentators.addAll(users);
		}
		if (list != null) {
			comments.addAll(list);
		}
	}

	/** Replaces commentators and comments. */
	public void update(List<TagUser> users, List<Comment> list) {
		commentators.clear();
		comments.clear();
		addAll(users, list);
		notifyDataSetChanged();
	}

	/** Replaces the comments and keeps the commentators. */
	public void updateComment(List<Comment> list) {
		comments.clear();
		addAll(null, list);
		notifyDataSetChanged();
	}

	/** Appends a further page. */
	public void loadMore(List<TagUser> users, List<Comment> list) {
		addAll(users, list);
		notifyDataSetChanged();
	}

	/**
	 * A like (action 0) or unlike (any other action) made elsewhere, applied to the comment with
	 * that id.
	 */
	public void updateLocalRecord(int action, long commentId) {
		for (Comment comment : comments) {
			if (comment.getId() == commentId) {
				boolean like = action == 0;
				if (comment.isLiked() != like) {
					comment.setLiked(like);
					// The count moves by one and is clamped at zero, so a like on a count of 4
					// gives 5, and an unlike on 0 stays 0. Nothing is redrawn when the flag
					// already matches, and only the first comment with the id is changed.
					comment.setLikeCount(Math.max(0, comment.getLikeCount() + (like ? 1 : -1)));
					notifyDataSetChanged();
				}
				return;
			}
		}
	}

	private boolean hasCommentatorRow() {
		return !commentators.isEmpty();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasCommentatorRow() && position == 0 ? TYPE_COMMENTATORS : TYPE_COMMENT;
	}

	@Override
	public int getCount() {
		// With 2 commentators and 3 comments the count is 4: the name row plus three comment rows.
		// With no commentators it is just 3.
		return comments.size() + (hasCommentatorRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == TYPE_COMMENTATORS) {
			return commentators;
		}
		// Position 2 maps to comments.get(1) when the name row is present, and to comments.get(2)
		// when it is not.
		return comments.get(hasCommentatorRow() ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_COMMENTATORS) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			StringBuilder names = new StringBuilder();
			for (TagUser user : commentators) {
				if (names.length() > 0) {
					names.append("  ");
				}
				names.append(user.getNickName());
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(names);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final Comment comment = (Comment) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				comment.getCommentatorName() + " 《" + comment.getBookName() + "》  赞 " + comment.getLikeCount());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				EmoticonManager.getInstance().toSpannable(activity, comment.getContent()));
		// The listener is set on every bind, so a recycled row opens the comment now shown in it,
		// not the one it was built for. The id goes in as a long under commentid.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CommentRevertListActivity.class);
				intent.putExtra("commentid", comment.getId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
