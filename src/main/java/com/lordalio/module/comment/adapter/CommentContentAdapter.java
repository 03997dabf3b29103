/*
 * Shows comments with avatar, name, content, source chapter, date, top and highlight markers,
 * reply count and a like button. The backing list can be replaced, appended to or patched per
 * item, and it is created on demand when it starts out null. Tapping the like count sends a user
 * who is not logged in to AccountLoginActivity. Otherwise it starts DoLikeTask, which changes the
 * count and liked flag at once and reverts them if the server call fails. Tapping elsewhere on the
 * row opens CommentRevertListActivity with "commentid", and setting type to BOOK_INFO switches
 * rows to smaller text with a grey date.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.CommentJAO;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentContentAdapter extends BaseAdapter {
	/**
	 * When type equals this value, getView shrinks the content and reply-count text and changes
	 * the content and date colours.
	 */
	public static int BOOK_INFO = 1;
	/**
	 * Starts at -1, so the standard styling applies until setType(BOOK_INFO) is called; it is one
	 * value for the whole adapter, not per row.
	 */
	public int type = -1;
	private Context context;
	/**
	 * May be null if the constructor got null; getCount and getItem check for that, and
	 * updateDataset and appendData create an ArrayList in that case.
	 */
	private List<Comment> dataList;
	private LayoutInflater mInflater;

	public CommentContentAdapter(Context context, List<Comment> dataList) {
		this.context = context;
		this.dataList = dataList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Comment> getDataList() {
		return dataList;
	}
	
	/**
	 * Empties and refills the existing list instead of replacing the reference, so a caller
	 * holding the list from the constructor or getDataList sees the new items; null is ignored and
	 * an empty collection clears the list.
	 */
	public void updateDataset(Collection<Comment> data) {
		if(data != null){
			if(this.dataList == null) this.dataList = new ArrayList<Comment>();
			else this.dataList.clear();
			this.dataList.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Finds the item with List.indexOf, which compares by Comment.equals, and puts the new object
	 * in that slot; a comment not found, or an empty list, leaves everything unchanged without a
	 * notification.
	 */
	public void updateItem(Comment comment){
		if(dataList != null && dataList.size() > 0){
			int index = dataList.indexOf(comment);
			if(index >= 0){
				dataList.set(index, comment);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds items to the end; null or empty input changes nothing and sends no notification.
	 */
	public void appendData(Collection<Comment> data) {
		if(data != null && data.size() > 0){
			if(this.dataList == null) this.dataList = new ArrayList<Comment>();
			this.dataList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The ListView only asks for positions below getCount, so dataList is non-null here; the row
	 * is inflated from comment_list_item_layout, and its children are cached in an ItemHolder tag
	 * only when no recycled view is given.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Comment data = dataList.get(position);
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(
					R.layout.comment_list_item_layout, null);
			holder.ivAvatar = (AccountGuardView) convertView.findViewById(R.id.comment_list_account_headview);
			holder.tvRevertCount = (TextView) convertView.findViewById(R.id.tvRevertCount);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.ivTop = convertView.findViewById(R.id.iv_top);
			holder.ivHighlight = convertView.findViewById(R.id.iv_highlight);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_comment_content);
			holder.tvChapterTitle = (TextView) convertView.findViewById(R.id.tv_chapter_title);
			holder.tvAuthorName = (AccountNameView) convertView.findViewById(R.id.tvAuthorName);
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (data != null) {
			// Only this branch sets sizes and colours and nothing resets them, which is consistent
			// because type applies to every row; the one-argument setTextSize takes scaled pixels,
			// so 12 means 12sp.
			if (type == BOOK_INFO) {
				holder.txtContent.setTextSize(12);
				holder.txtContent.setTextColor(context.getResources().getColor(
						R.color.bookinfo_com_item));
				holder.tvDate.setTextColor(Color.rgb(204, 204, 204));
				holder.tvRevertCount.setTextSize(10);
			}
			
			holder.ivAvatar.setUser(data.getAuthor(), data.isUserGuardFlag());
			SpannableString emoticonString = EmoticonManager.getInstance().toSpannable(context, data.getContent());
			holder.txtContent.setText(emoticonString);
			// The prefix is added even when the chapter is empty, which is why the next line hides
			// the view in that case.
			holder.tvChapterTitle.setText("来自" + data.getChapter());
			holder.tvChapterTitle.setVisibility(StringUtils.isEmpty(data.getChapter()) ? View.GONE : View.VISIBLE);
			holder.tvDate.setText(DateFormatUtil.formatUpdateTime(data.getReleaseTime()));
			holder.ivHighlight.setVisibility(data.isEssential() ? View.VISIBLE : View.GONE);
			holder.ivTop.setVisibility(data.isOntop() ? View.VISIBLE : View.GONE);
			holder.tvAuthorName.bindUser(data.getAuthor(), data.isUserGuardFlag());
			// Concatenating with an empty string turns the int into text; setText(int) would
			// instead look up a string resource with that id.
			holder.tvRevertCount.setText("" + data.getRevertCount());
			holder.tvPraise.setText(data.isLiked() ? "" + data.getLikeCount() : "" + data.getLikeCount());
			// setCompoundDrawables draws nothing useful without bounds, which getLikedIcon sets
			// before returning.
			holder.tvPraise.setCompoundDrawables(getLikedIcon(data.isLiked()), null, null, null);
			
			// Rebuilt on each bind so the listener captures this row's data and position.
			holder.tvPraise.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Login is checked at click time; when logged out, no task starts and the like
					// state stays as it is.
					if(!AccountManager.getInstance().isLogined()) {
						Intent intent = new Intent(context, AccountLoginActivity.class);
						context.startActivity(intent);
					}else{
						//点赞或取消点赞
						new DoLikeTask(data.isLiked() ? DoLikeTask.TYPE_DODISLIKE : DoLikeTask.TYPE_DOLIKE, 
								data.getId(), position).execute(new String[]{""});
					}
				}
			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,CommentRevertListActivity.class);
					intent.putExtra("commentid", data.getId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	
	/**
	 * Picks icon_loved when liked and icon_love otherwise, and sizes it to its minimum width and
	 * height. A new Drawable is loaded on each call.
	 */
	private Drawable getLikedIcon(boolean isLiked) {
		Drawable icon = null;
		if(isLiked){
			icon = context.getResources().getDrawable(R.drawable.icon_loved);
		}else{
			icon = context.getResources().getDrawable(R.drawable.icon_love);
		}
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		return icon;
	}
	
	/**
	 * Like toggle applied ahead of the server: the constructor updates the row right away,
	 * doInBackground makes the server call, and onPostExecute undoes the change only on failure.
	 * The constructor calls notifyDataSetChanged, so it relies on being built in the click handler
	 * on the UI thread.
	 */
	public class DoLikeTask extends AsyncTask<String, String, Boolean>{

		private int type;
		private long commentid;
		
		private int position;
		
		/**
		 * Keeping the object itself lets the revert in onPostExecute reach the right comment even
		 * if the list is refilled or shifted meanwhile.
		 */
		private Comment comment;
		
		public DoLikeTask(int type, long commentid, int pos){
			this.type = type;
			this.commentid = commentid;
			this.position = pos;
			this.comment = dataList.get(pos);
			
			// Trace: count 7 and not liked gives TYPE_DOLIKE, so the row shows 8 and liked at
			// once; if the server returns false it goes back to 7 and not liked.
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
		
		public static final int TYPE_DOLIKE = 0;
		public static final int TYPE_DODISLIKE = 1;
		
		/**
		 * An ErrorMsgException or an unknown type returns false, which makes onPostExecute revert
		 * the change.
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
			// On failure the count and liked flag set by the constructor are put back.
			if(!result){
				if(type == TYPE_DOLIKE){
					comment.setLikeCount(comment.getLikeCount() - 1);
					comment.setLiked(false);
				}else if(type == TYPE_DODISLIKE){
					comment.setLikeCount(comment.getLikeCount() + 1);
					comment.setLiked(true);
				}
				// A successful call needs no redraw, because the constructor already showed the
				// new state.
				notifyDataSetChanged();
			}
		}
	}

	
	/**
	 * Holds a GestureDetector whose confirmed single tap opens the reply list for com; each
	 * callback of its OnGestureListener returns false.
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
			// Setting this listener is what makes the detector report onSingleTapConfirmed, which
			// waits until a second tap is ruled out.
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
	 * Child views are looked up once per inflated row; ivTop and ivHighlight stay plain Views
	 * because only their visibility is changed.
	 */
	private class ItemHolder {
		public AccountGuardView ivAvatar;
		View ivTop;
		View ivHighlight;
		TextView tvDate;		//创建时间
		TextView txtContent;	//评论内容
		TextView tvChapterTitle;//章节标题
		public AccountNameView tvAuthorName;	//作者名称
		TextView tvPraise;		//点赞人数
		TextView tvRevertCount;	//回复人数
		View rootLayout;
	}
}
