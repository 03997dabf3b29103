/*
 * Feeds social notices into a list view, one recycled row per Feed: someone bookmarking,
 * commenting on, or replying about the user's book. The caller's list is kept by reference and is
 * replaced or extended through setData and addDataList, and both end with notifyDataSetChanged so
 * the view redraws. getView picks the row text and the click targets by the feed's runtime type. A
 * click both opens the matching activity and sets the feed's read type to 2. The read type drives
 * the tv3 marker, which appears only for value 1.
 */
package com.lordalio.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.CommentFeed;
import com.lordalio.content.bean.feed.FavBookFeed;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.bean.feed.RevertFeed;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.RevertActivity;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ImageLoadUtil;

import java.util.List;

public class FeedAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Feed> dataList;
	/**
	 * How many leading feeds addDataList treats as new; with the default 0, addDataList changes no
	 * read types.
	 */
	private int newCount = 0;
	
	public FeedAdapter(Context ctx, List<Feed> dataList) {
		this(ctx, dataList, 0);
	}
	 public FeedAdapter(Context ctx, List<Feed> dataList, int newCount) {
		this.newCount = newCount;
		this.context=ctx;
		this.dataList=dataList;
		this.mInflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 /**
	  * Empties and refills the very list given to the constructor, so the caller's list changes
	  * too; unlike addDataList it leaves read types as they are.
	  */
	 public void setData(List<Feed> data){
		 dataList.clear();
		 dataList.addAll(data);
		 this.notifyDataSetChanged();
	 }
	 public void addDataList(List<Feed> data){
		 dataList.addAll(data);
		//设置新消息数目标志位
	    int i = 0;
		// Walks the whole merged list from its start, not just the appended items. Each feed of
		// type 0 or 1 uses one slot of newCount, and type 0 becomes 1; any other type uses no
		// slot. With newCount 2 and types [2,0,1,0], index 1 becomes 1, index 2 fills the second
		// slot, and index 3 stays 0.
		for (Feed feed : dataList) {
			if (i < newCount) {
				int type = feed.getReadType();
				if (type == 0) {
					feed.setReadType(1);//0表示未读，1表示已读
					i++;
					continue;
				}else if(type == 1) {
					i++;
				}
			}
		}
		this.notifyDataSetChanged();
	 }
	 public List<Feed> getDataList(){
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
		
		final Feed item=dataList.get(position);
		ItemHolder holder;
		// A new row is inflated, with its views cached in an ItemHolder tag, only when no old row
		// is passed in; otherwise the holder cached on the recycled row is reused.
		if(convertView==null){
			holder=new ItemHolder();
			convertView=mInflater.inflate(R.layout.list_feed_item, null);

			holder.ivAvatar=(ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvNickName=(TextView) convertView.findViewById(R.id.tvNickName);
			holder.tv1=(TextView) convertView.findViewById(R.id.tv1);
			holder.tv2=(TextView) convertView.findViewById(R.id.tv2);
			holder.tv3=convertView.findViewById(R.id.tv3);
			convertView.setTag(holder);
		}else{
			holder=(ItemHolder) convertView.getTag();
		}
		
		if(item!=null){
			holder.position=position;
			//将收藏我的书籍封装到item中
			if(item instanceof FavBookFeed){
				final FavBookFeed feed=(FavBookFeed)item;
				
				holder.tvNickName.setText(feed.getUser().getNickName());
				holder.tvNickName.setTextColor(Color.BLACK);
				holder.tv1.setText("收藏了你的作品《"+feed.getBook().getName()+"》");
				// A null or empty time leaves the date blank; otherwise the string is read as a
				// long and formatted.
				if(feed.getTime()!=null&&!feed.getTime().equals("")){
					holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(feed.getTime())));
				}else{
					holder.tv2.setText("");
				}
				
				
				
				// On a bookmark row, a tap anywhere on the row opens the bookmarking user's
				// profile.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openUserActivity(feed.getUser());
						feed.setReadType(2);//0表示未读，1表示已读，2表示处理完
					}
				});
				// The avatar listener is cleared because a recycled row may still carry one set by
				// a comment or reply row.
				holder.ivAvatar.setOnClickListener(null);
				holder.ivAvatar.setClickable(false);
				
				ImageLoadUtil.loadBackgroundImage(context, holder.ivAvatar, feed.getUser().getAvatar(), true,90,R.drawable.guest_large);
			}
			
			if(item instanceof CommentFeed){
				final CommentFeed feed=(CommentFeed) item;
				holder.tvNickName.setText(feed.getUser().getNickName());
				holder.tvNickName.setTextColor(Color.BLACK);
				holder.tv1.setText("评论了你的作品《"+feed.getBook().getName()+"》"+"：\""+feed.getContent()+"\"");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(feed.getTime())));

				// The avatar and the row lead to different places: the avatar to the commenter's
				// profile, the row to openRevertActivity.
				holder.ivAvatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openUserActivity(feed.getUser());
						feed.setReadType(2);//0表示未读，1表示已读，2表示处理完
					}
				});
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The book id is turned into a string to pick the overload that falls back
						// to commenting on the book when the comment id is not positive; with
						// comment id 0 the book comment screen opens with only the book id.
						openRevertActivity(feed.getCommentid(), ""+feed.getBook().getId(), feed.getUser().getNickName());
						feed.setReadType(2);//0表示未读，1表示已读，2表示处理完
					}
				});
				
				ImageLoadUtil.loadBackgroundImage(context, holder.ivAvatar, feed.getUser().getAvatar(), true,90,R.drawable.guest_large);
			}
			
			if(item instanceof RevertFeed){
				final RevertFeed feed=(RevertFeed)item;
				holder.tvNickName.setText(feed.getUser().getNickName());
				holder.tvNickName.setTextColor(Color.BLACK);
				// A role of book_author gets the same wording as a comment on the user's book; any
				// other role is worded as a reply to the user's comment.
				if(feed.getRole().equals("book_author")){
					holder.tv1.setText("评论了你的作品《"+feed.getBook().getName()+"》"+"：\""+feed.getContent()+"\"");
				}else{
					holder.tv1.setText("回复了你对《"+feed.getBook().getName()+"》的评论："+"\""+feed.getContent()+"\"");
				}
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(feed.getTime())));
				holder.ivAvatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openUserActivity(feed.getUser());
						feed.setReadType(2);//0表示未读，1表示已读，2表示处理完
					}
				});
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openRevertActivity(feed.getCommentid(), feed.getRevertid(), feed.getUser().getNickName());
						feed.setReadType(2);//0表示未读，1表示已读，2表示处理完
					}
				});
				
				ImageLoadUtil.loadBackgroundImage(context, holder.ivAvatar, feed.getUser().getAvatar(), true,90,R.drawable.guest_large);
			}
			
			// Read type 1 shows the tv3 marker; 0, 2 and any other value hide it, so a clicked
			// feed loses it at the next redraw.
			holder.tv3.setVisibility(item.getReadType()==1?View.VISIBLE:View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 *@Description:打开用户界面 
	 */
	private void openUserActivity(TagUser user){
		// A null user opens nothing.
		if(user!=null){
			Intent intent=new Intent(context,UserInfoActivity.class);
			intent.putExtra(UserInfoActivity.USER, user);
			context.startActivity(intent);
		}
	}
	
	/**
	 * @Description:打开书本评论界面 
	 */
	private void openRevertActivity(long commentid, String bookid, String reverusername){
		//有评论ID，回复评论
		if(commentid>0){
			Intent intent=new Intent(context,RevertActivity.class);
			intent.putExtra("commentid", commentid);
			intent.putExtra("reverusername", reverusername);
			context.startActivity(intent);
		}else{
			//没有评论ID,评论书籍
			Intent intent=new Intent(context,CommentActivity.class);
			intent.putExtra("bookid", bookid);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Reply variant for RevertFeed: it always opens the reply screen and passes the reply id along
	 * with the comment id.
	 */
	private void openRevertActivity(long commentid, long revertid, String reverusername){
		Intent intent=new Intent(context,RevertActivity.class);
		intent.putExtra("commentid", commentid);
		intent.putExtra("revertid", revertid);
		intent.putExtra("reverusername", reverusername);
		context.startActivity(intent);
	}
	
	
	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private class ItemHolder{
		
		int position;
		ImageView ivAvatar;
		TextView tvNickName;
		TextView tv1;
		TextView tv2;
		View tv3;
		
	}
}
