/*
 * Shows a list of Comment objects as rows with avatar, author name, content and release time, and
 * opens CommentRevertListActivity with the comment's id under "commentid" when a row is tapped.
 * Each row is inflated once, and its child views are cached in an ItemHolder stored as the view's
 * tag, so recycled rows skip findViewById. The like task calls CommentJAO on a background thread.
 * Only on success does it change the like count and liked flag of the comment at its stored
 * position and redraw the list. The list is held by reference, and updateDataset swaps it and
 * notifies.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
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
import com.lordalio.content.net.request.CommentJAO;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

public class BookCommentsAdapter extends BaseAdapter {

	public static int BOOK_INFO = 1;
	public int type = -1;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to the list appear after
	 * notifyDataSetChanged; getCount and getItem read it without a null check.
	 */
	private List<Comment> dataList;

	public BookCommentsAdapter(Context context, List<Comment> dataList) {
		this.context = context;
		this.dataList = dataList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference rather than copying items, then notifies so the ListView rebinds
	 * every visible row; passing null makes the next getCount throw.
	 */
	public void updateDataset(List<Comment> datalist) {
		this.dataList = datalist;
		this.notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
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
		// The position doubles as the id, so an id refers to a slot, not to a comment, and changes
		// when the list changes.
		return position;
	}

	/**
	 * Binds one row: inflates item_list_book_comment only when no recycled view is offered, then
	 * fills the cached child views from the comment at this position.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Comment data = dataList.get(position);
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflated with a null parent, so the layout params of the XML root are not applied
			// relative to the ListView.
			convertView = mInflater.inflate(R.layout.item_list_book_comment,
					null);
			holder.ivAvatar = (AccountGuardView) convertView
					.findViewById(R.id.ivAvatar);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txt_comment_content);
			holder.tvAuthorName = (AccountNameView) convertView
					.findViewById(R.id.tvAuthorName);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// For a null element nothing is rebound, so a recycled view keeps whatever it last showed.
		if (data != null) {
			holder.ivAvatar.setUser(data.getAuthor(), data.isUserGuardFlag());
			// The content is turned into a SpannableString by EmoticonManager before display
			// instead of being set as plain text.
			SpannableString emoticonString = EmoticonManager.getInstance()
					.toSpannable(context, data.getContent());
			holder.txtContent.setText(emoticonString);
			holder.tvDate.setText(DateFormatUtil.formatUpdateTime(data.getReleaseTime()));
			holder.tvAuthorName.bindUser(data.getAuthor(), data.isUserGuardFlag());
			
			// A new listener is set on every bind so a recycled row opens the comment it now
			// shows, not the one it was first inflated for; data is final so the anonymous class
			// can capture it.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommentRevertListActivity.class);
					intent.putExtra("commentid", data.getId());
					context.startActivity(intent);
				}
			});
			
			
		}
		return convertView;
	}

	/**
	 * Sends a like (TYPE_DOLIKE) or dislike (TYPE_DODISLIKE) for commentid off the UI thread; the
	 * local list changes only after the server call reports success.
	 */
	public class DoLikeTask extends AsyncTask<String, String, Boolean>{

		/**
		 * Shadows the adapter's own type field and selects which CommentJAO call is made.
		 */
		private int type;
		private long commentid;
		
		/**
		 * Read again in onPostExecute, so it must still point at the same comment in dataList when
		 * the task finishes.
		 */
		private int position;
		
		public DoLikeTask(int type, long commentid, int pos){
			this.type = type;
			this.commentid = commentid;
			
			this.position = pos;
		}
		
		public static final int TYPE_DOLIKE = 0;
		public static final int TYPE_DODISLIKE = 1;
		
		/**
		 * Returns the CommentJAO result; an ErrorMsgException or a type matching neither constant
		 * yields false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if(type == TYPE_DOLIKE){
					return CommentJAO.getInstance().likeComment(commentid);
				}else if(type == TYPE_DODISLIKE){
					return CommentJAO.getInstance().dislikeComment(commentid);
				}
			} catch (ErrorMsgException e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Trace: likeCount 5 with TYPE_DOLIKE and a true result becomes 6 with liked true,
			// with TYPE_DODISLIKE it becomes 4 with liked false; a false result changes nothing.
			if(result){
				if(type == TYPE_DOLIKE){
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount() + 1);
					dataList.get(position).setLiked(true);
					notifyDataSetChanged();
				}else if(type == TYPE_DODISLIKE){
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount() - 1);
					dataList.get(position).setLiked(false);
					notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Holds a GestureDetector whose confirmed single tap opens the reply list for com; the
	 * OnGestureListener callbacks below each return false.
	 */
	class CommentTouch implements View.OnTouchListener {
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
		Comment com = null;

		public CommentTouch(Comment object) {
			this.com = object;
			// Setting the double-tap listener is what makes the detector report
			// onSingleTapConfirmed, which fires only once a second tap has been ruled out.
			gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					Intent intent = new Intent(context,
							CommentRevertListActivity.class);
					intent.putExtra("commentid", com.getId());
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
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ItemHolder {
		AccountGuardView ivAvatar;
		TextView tvDate;
		TextView txtContent;
		AccountNameView tvAuthorName;
		View rootLayout;
	}

}
