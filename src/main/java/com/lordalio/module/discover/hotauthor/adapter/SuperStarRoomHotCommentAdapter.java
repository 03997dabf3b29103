/*
 * Binds a list of Comment objects to rows that show the comment text, its formatted release time
 * and the author's nickname, and tapping a row opens CommentRevertListActivity with the comment id
 * under "commentid". The adapter reads the list it was given, so edits made by the caller show up
 * after notifyDataSetChanged. DoLikeTask sends a like or dislike request off the main thread. When
 * that request succeeds, it changes the like count and liked flag at its stored position and
 * redraws. CommentTouch ties a GestureDetector to one comment so that a confirmed single tap opens
 * the same reply screen.
 */
package com.lordalio.module.discover.hotauthor.adapter;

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
import com.lordalio.content.net.request.CommentJAO;
import com.lordalio.module.comment.CommentRevertListActivity;

import java.util.List;

/**
 * 发现--周荐作家--粉丝--人气评论
 * 
 */
public class SuperStarRoomHotCommentAdapter extends BaseAdapter{
	public static int BOOK_INFO = 1;//书评
	private Context context;
	private List<Comment> dataList;
	private LayoutInflater mInflater;
	/**
	 * Page type stored by setType; it stays -1 until that is called.
	 */
	public int type = -1;
	
	/**
	 * Keeps the caller's list by reference and does not copy it; the list must be non-null because
	 * getCount calls size on it.
	 */
	public SuperStarRoomHotCommentAdapter(Context ctx,List<Comment> users){
		this.context = ctx;
		this.dataList = users;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setType(int pagetype){
		type = pagetype;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before the holder is prepared, so a null entry still gets an inflated or recycled
		// row and returns early with its views unchanged.
		final Comment data = dataList.get(position);
        // Inflation and findViewById happen only when no recycled row is offered; a recycled row
        // gets its cached holder back from the tag.
        if(convertView == null){
            viewHolder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.item_list_super_star_room_comment,null);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.txtContent  = (TextView) convertView.findViewById(R.id.txt_comment_content);
            viewHolder.tvAuthorName  = (TextView) convertView.findViewById(R.id.tvAuthorName);
            
            viewHolder.rootLayout = convertView.findViewById(R.id.rootLayout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemHolder)convertView.getTag();
        }
        if(data == null)
        	return convertView;
      
        viewHolder.txtContent.setText(data.getContent());
        viewHolder.tvDate.setText(DateFormatUtil.formatUpdateTime(data.getReleaseTime()));
        // A non-null comment must have a non-null author here.
        viewHolder.tvAuthorName.setText(data.getAuthor().getNickName());
        // A fresh listener is attached on every bind so that the captured data matches the item
        // now shown in this recycled row.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentRevertListActivity.class);
				intent.putExtra("commentid", data.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
     * viewHolder内部类，引用
     */
    private class ItemHolder{
    	TextView tvAuthorName,txtContent,tvDate;
    	View rootLayout;
    }
    /**
     * A single field shared by all getView calls; it only points at the holder of the row
     * currently being bound.
     */
    private ItemHolder viewHolder;

    /**
     * 点赞点踩异步请求线程
     * @ClassName DoLikeTask
     */
    public class DoLikeTask extends AsyncTask<String,String,Boolean>{
    	/**
    	 * Only TYPE_DOLIKE or TYPE_DODISLIKE send a request; any other value returns false and
    	 * changes nothing.
    	 */
    	private int type;
    	public static final int TYPE_DOLIKE = 0;//赞
    	public static final int TYPE_DODISLIKE = 1;//踩
    	private long commentid;
    	/**
    	 * Index into dataList that is updated on success, so the list must still hold an element
    	 * there when the task finishes.
    	 */
    	private int position;
    	public DoLikeTask(int type,long commentid,int position){
    		this.type = type;
    		this.commentid = commentid;
    		this.position = position;
    	}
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
			if(result){//赞成功
				if(type == TYPE_DOLIKE){//赞
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount()+1);
					dataList.get(position).setLiked(true);
					notifyDataSetChanged();
				}else if(type == TYPE_DODISLIKE){//踩
					dataList.get(position).setLikeCount(dataList.get(position).getLikeCount()-1);
					dataList.get(position).setLiked(false);
					notifyDataSetChanged();
				}

			}
		}
    }
    
    
    /**
     * 保证点击又能无冲突
     */
    class CommentTouch implements View.OnTouchListener{
    	Comment com_2 = null;
		/**
		 * Field initializers run before this constructor body, so gesture already exists when the
		 * double-tap listener is attached.
		 */
		public CommentTouch(Comment com) {
			this.com_2 = com;
			gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					Intent intent = new Intent(context, CommentRevertListActivity.class);
					intent.putExtra("commentid", com_2.getId());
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
		
		/**
		 * Every callback here does nothing; the detector mainly carries the double-tap listener
		 * set in the constructor.
		 */
		GestureDetector gesture = new GestureDetector(context,new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
    }
    
}
