/*
 * Binds a list of Comment objects to list rows showing each comment's author avatar, nickname,
 * content and formatted release time. Tapping a row opens RevertActivity with the comment's id
 * under the "commentid" extra. The adapter keeps a reference to the caller's list, not a copy, so
 * getView, getCount and DoLikeTask all read and change the same list. DoLikeTask calls the comment
 * service off the main thread and, on success, adjusts the like count and liked flag of the
 * comment at a given index, then notifies the list view.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.jsonRequest.CommentJaoImpl;
import com.lordalio.module.comment.RevertActivity;
import com.lordalio.util.ImageLoadUtil;

import java.util.List;

/**
 * 
 * 评论列表adaper
 */
public class BookInfoCommentContentAdapter extends BaseAdapter {

	public static int BOOK_INFO = 1;
	/**
	 * Assignment keeps the caller's list, and getDataList hands back that same object, so anyone
	 * who adds or removes items must then call notifyDataSetChanged for the list view to see them.
	 */
	private List<Comment> dataList;
	private LayoutInflater mInflater;
	private Context context;
	public int type = -1;
	/**
	 * 
	 * @param ctx
	 * @param list
	 */
	public BookInfoCommentContentAdapter(Context ctx,List<Comment> list) {
		context = ctx;
		dataList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Comment> getDataList() {
		return dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so an id does not stay tied to one comment when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment data = dataList.get(position);
		ItemHolder holder;
		// A row is inflated only when the list view has no recycled view to offer; its child views
		// are looked up once and stored in an ItemHolder set as the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ItemHolder();

			convertView = mInflater.inflate(
					R.layout.bookinfo_comment_list_item_layout, null);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_comment_content);
			holder.tvAuthorName =(TextView) convertView.findViewById(R.id.tvAuthorName);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else
			holder = (ItemHolder) convertView.getTag();

		if (data != null) {
			ImageLoadUtil.loadBackgroundImage(context, holder.ivAvatar,
					data.getAuthor().getAvatar(), true, 90,
					R.drawable.guest_small);
			holder.txtContent.setText(data.getContent());
			holder.tvDate.setText(DateFormatUtil.formatUpdateTime(data.getReleaseTime()));
			holder.tvAuthorName.setText(data.getAuthor().getNickName());
			// The listener is set again on every bind because a recycled row may have shown
			// another comment; the final data captured here makes the tap open replies for the
			// comment now in the row.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RevertActivity.class);
					intent.putExtra("commentid", data.getId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ItemHolder {
		ImageView ivAvatar;
		TextView txtContent;
		TextView tvDate;
		TextView tvAuthorName;
		View rootLayout;
	}
	
	/**
	 * 
	 *<p>Desc:处理评论的touch事件</p>
	 */
	class CommentTouch implements View.OnTouchListener {

		GestureDetector gesture = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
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

	/**
	 * 
	 * <p>
	 * Desc:点赞任务
	 * </p>
	 */
	public class DoLikeTask extends
			AsyncTask<String, String, Boolean> {
		public static final int TYPE_DOLIKE = 0;
		public static final int TYPE_DODISLIKE = 1;
		private long commentid;
		/**
		 * Read only in onPostExecute, so it addresses whichever comment sits at this index when
		 * the task finishes.
		 */
		private int position;
		/**
		 * TYPE_DOLIKE sends dolike, TYPE_DODISLIKE sends dodislike; any other value sends nothing
		 * and doInBackground returns false.
		 */
		private int type = TYPE_DOLIKE;

		public DoLikeTask(int type, long commentid, int position) {
			this.type = type;
			this.commentid = commentid;
			this.position = position;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// An ErrorMsgException is caught and control falls through to return false, so
			// onPostExecute then leaves the list unchanged.
			try {
				if (type == TYPE_DOLIKE)
					return CommentJaoImpl.getInstance().dolike(commentid);
				else if (type == TYPE_DODISLIKE) {
					return CommentJaoImpl.getInstance().dodislike(commentid);
				}
			} catch (ErrorMsgException e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a true result touches the list: a like on a comment with 4 likes makes it 5 and
			// sets liked true, while the dislike branch turns 5 back into 4 and sets liked false.
			if (result) {
				if (type == TYPE_DOLIKE) {
					dataList.get(position).setLikeCount(
							dataList.get(position).getLikeCount() + 1);
					dataList.get(position).setLiked(true);
					notifyDataSetChanged();
				} else if (type == TYPE_DODISLIKE) {
					dataList.get(position).setLikeCount(
							dataList.get(position).getLikeCount() - 1);
					dataList.get(position).setLiked(false);
					notifyDataSetChanged();
				}
			}
		}
	}
}
