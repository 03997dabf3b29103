/*
 * Shows a list of comments, each with its content, a formatted release time and the author's
 * nickname. Tapping a row opens the reply screen for that comment's id. The adapter keeps the list
 * reference it is given, so the caller and getDataList share one list. DoLikeTask sends a like or
 * unlike request on a background thread and, on success, adjusts the comment at its stored
 * position and redraws. CommentTouch wraps a gesture detector whose confirmed single tap opens the
 * same reply screen.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.jsonRequest.CommentJaoImpl;
import com.lordalio.module.comment.RevertActivity;

import java.util.List;

public class HotAuthorCommentContentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Comment> dataList;
	private Context context;
	public static int BOOK_INFO = 1;
	public int type = -1;

	public void setType(int type) {
		this.type = type;
	}

	public HotAuthorCommentContentAdapter(Context ctx, List<Comment> dataList) {
		context = ctx;
		// Stored as given, so rows appear and disappear with the caller's list once
		// notifyDataSetChanged runs.
		this.dataList = dataList;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public List<Comment> getDataList() {
		return dataList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment data = dataList.get(position);
		ItemHolder holder = null;
		// New rows look up their views once and cache them in a holder tag; recycled rows reuse
		// it.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.author_comment_item, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_comment_content);

			holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tvAuthorName);

			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Texts and the click listener are set again on each bind because the row may be recycled
		// from another comment.
		if (data != null) {
			holder.txtContent.setText(data.getContent());

			holder.tvDate.setText(DateFormatUtil.formatUpdateTime(data.getReleaseTime()));
			holder.tvAuthorName.setText(data.getAuthor().getNickName());

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RevertActivity.class);
					// The reply screen receives only the comment id, under the key commentid.
					intent.putExtra("commentid", data.getId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;

	}

	private class ItemHolder {
		View rootLayout;
		TextView txtContent;
		TextView tvDate;

		TextView tvAuthorName;
	}

	class CommentTouch implements View.OnTouchListener {
		/**
		 * Each CommentTouch builds its own detector on the adapter's context, and every method of
		 * this base listener reports the event as not consumed.
		 */
		GestureDetector gesture = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		Comment comment = null;

		public CommentTouch(Comment comment) {
			this.comment = comment;
			// A confirmed single tap, one not followed by a second tap, opens the reply screen for
			// the stored comment and reports the tap as consumed. Both double-tap callbacks report
			// nothing consumed.
			gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					Intent intent = new Intent(context, RevertActivity.class);
					intent.putExtra("commentid", CommentTouch.this.comment.getId());
					context.startActivity(intent);
					return true;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	public class DoLikeTask extends AsyncTask<String, String, Boolean> {
		public static final int TYPE_DOLIKE = 0;
		public static final int TYPE_DODISLIKE = 1;

		/**
		 * Shadows the adapter's type field, so the task's checks read the value passed to its own
		 * constructor.
		 */
		private int type;
		private long commentid;
		private int position;

		public DoLikeTask(int type, long commentid, int position) {
			this.type = type;
			this.commentid = commentid;
			this.position = position;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// An ErrorMsgException, or a type other than the two constants, ends in false, so
			// onPostExecute changes nothing.
			try {
				if (type == TYPE_DOLIKE) {
					return new CommentJaoImpl().dolike(commentid);
				} else if (type == TYPE_DODISLIKE) {
					return new CommentJaoImpl().dodislike(commentid);
				}
			} catch (ErrorMsgException ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The comment is looked up by position when the task finishes, so that index must
			// still hold the same comment. Example: a like on a comment with 5 likes sets the
			// count to 6 and marks it liked; an unlike from 6 sets 5 and clears the mark.
			if (result) {
				if (type == TYPE_DOLIKE) {
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount() + 1);
					dataList.get(position).setLiked(true);
					HotAuthorCommentContentAdapter.this.notifyDataSetChanged();
				} else if (type == TYPE_DODISLIKE) {
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount() - 1);
					dataList.get(position).setLiked(false);
					HotAuthorCommentContentAdapter.this.notifyDataSetChanged();
				}
			}
		}

	}
}
