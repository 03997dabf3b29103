/*
 * List adapter for a user's forum threads. setData replaces the list in place and clearData
 * empties it; both refresh the list. getView reuses a cached ViewHolder per row and fills it from
 * the thread: author, counts, time, summary with emoticons, title with an essential marker, and
 * image thumbnails. Tapping a row opens the thread detail through the fragment with request code
 * 50. Tapping the head or name starts the author's home page from the context.
 */
package com.lordalio.module.user.thread.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class UserForumThreadAdatapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Created once and only ever cleared and refilled, never replaced.
	 */
	private ArrayList<OfficialForumThread> threaddataset=new ArrayList<OfficialForumThread>();
	private Context ctx;
	private Fragment fragment;
	
	public UserForumThreadAdatapter(Fragment fragment,Context ctx){
		this.fragment=fragment;
		this.ctx=ctx;
		inflater= (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<OfficialForumThread> recommendedThreads){
		// Null input leaves the list and UI untouched; an empty list clears the rows.
		if(null!=recommendedThreads){
			threaddataset.clear();
			if(recommendedThreads.size()>0){
				threaddataset.addAll(recommendedThreads);
			}
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		threaddataset.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return threaddataset==null?0:threaddataset.size();
	}

	@Override
	public Object getItem(int position) {
		return threaddataset==null?null:threaddataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		final ViewHolder viewHolder;
		// Only new rows inflate and look up views; recycled rows take the holder from the view
		// tag.
		if (null == view) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_user_history_thread, null);
			viewHolder.forumitemrootView=view.findViewById(R.id.rlayout_forum_thread_item);
			viewHolder.headView=(AccountHeadView) view.findViewById(R.id.forum_thread_account_headview);
			viewHolder.tvForumName=(AccountNameView) view.findViewById(R.id.tv_forum_thread_name);
			viewHolder.tvForumTime=(TextView) view.findViewById(R.id.tv_forum_thread_time);
			viewHolder.tvForumTitle=(TextView) view.findViewById(R.id.tv_forum_thread_title);
			viewHolder.tvForumContent=(TextView) view.findViewById(R.id.tv_forum_thread_content);
			viewHolder.tvForumPraise=(TextView) view.findViewById(R.id.tv_forum_thread_praise);
			viewHolder.tvForumComments=(TextView) view.findViewById(R.id.tv_forum_thread_comments);
			viewHolder.tvForumImgCount=(TextView) view.findViewById(R.id.tv_forum_thread_imgCount);
			viewHolder.rlaoutForumThreadGridView=view.findViewById(R.id.rlaout_forum_thread_gridView);
			viewHolder.gvForumGridView=(GridView) view.findViewById(R.id.gv_forum_thread_gridView);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Both the thread and its author come from the same item's thread info.
		final ForumThread forumThread = threaddataset.get(position).getThreadInfo();
		final TagUser authorInfo =threaddataset.get(position).getThreadInfo().getAuthorInfo();
		
		viewHolder.headView.setUser(authorInfo);
		viewHolder.headView.setImgWH(32, 32);
		viewHolder.tvForumName.setUser(forumThread.getAuthorInfo());
		// A zero count hides its view instead of showing "0".
		viewHolder.tvForumPraise.setVisibility(forumThread.getLikeCount()==0?View.GONE:View.VISIBLE);
		viewHolder.tvForumComments.setVisibility(forumThread.getPostCount()==0?View.GONE:View.VISIBLE);
		viewHolder.tvForumPraise.setText(forumThread.getLikeCount()+"");
		viewHolder.tvForumComments.setText(forumThread.getPostCount()+"");
	    viewHolder.tvForumTime.setText(DateFormatUtil.formatUpdateTime(forumThread.getActiveTimeValue()));
	    
	    //设置表情
		SpannableString emoticonString = EmoticonManager.getInstance()
				.toSpannable(ctx, StringUtil.replaceBlank(forumThread.getContentSummary()));
		viewHolder.tvForumContent.setText(emoticonString);
	    
		
		//是否是精帖
		if(forumThread.isEssential()){
			// Example: title "Hi" becomes "精. Hi". The span [0,2) styles "精." with R.style.jing,
			// while the space and title keep the default style.
			SpannableString ss=new SpannableString("精. "+forumThread.getTitle());
			ss.setSpan(new TextAppearanceSpan(ctx, R.style.jing), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tvForumTitle.setText(ss);
		}else{
			viewHolder.tvForumTitle.setText(forumThread.getTitle());
		}
		
		// 点击事件，查看帖子
		viewHolder.forumitemrootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ThreadDetailActivity.class);
				intent.putExtra("thread_id", forumThread.getId());
				// The row index and request code 50 come back through the fragment's
				// onActivityResult, so the caller can find the row.
				intent.putExtra("extra_dataset_index", position);
				fragment.startActivityForResult(intent, 50);
			}
		});
		
		// 头像点击事件，查看用户主页
		viewHolder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The author id is read when the tap happens, from the thread bound to this row.
				long UserId = forumThread.getAuthorInfo().getId();
				Intent intent = new Intent(ctx, FriendHomeActivity.class);
				// FriendHomeActivity.EXTRA_UID receives the author id as a string, not as a long.
				intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(UserId));
				ctx.startActivity(intent);
			}
		});
		// 名字点击事件，查看用户主页
		viewHolder.tvForumName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long UserId = forumThread.getAuthorInfo().getId();
				Intent intent = new Intent(ctx, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(UserId));
				ctx.startActivity(intent);
			}
		});
		//显示图片
		List<String> images = forumThread.getImages();
		// The thumbnail area shows only when the thread has at least one image.
		if (images != null && images.size() > 0) {
			viewHolder.rlaoutForumThreadGridView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlaoutForumThreadGridView.setVisibility(View.GONE);
		}
		//帖子内图片多于4张时
		if(images != null && images.size()>=5){
			viewHolder.tvForumImgCount.setVisibility(View.VISIBLE);
			viewHolder.tvForumImgCount.setText("共"+images.size()+"张");
		}else{
			viewHolder.tvForumImgCount.setVisibility(View.GONE);
		}
		//设置图片缩略图
		ImageAdapter adapter = new ImageAdapter(ctx, images);
		viewHolder.gvForumGridView.setAdapter(adapter);
		return view;
	}
	/**
	 * Caches a row's view lookups; getView stores it in the row's tag and reads it back from
	 * there.
	 */
	public static class ViewHolder {
		public View forumitemrootView;
		public AccountHeadView headView;//头像
		public AccountNameView tvForumName;//名字
		public TextView tvForumTime;//发帖时间
		public TextView tvForumTitle;//标题
		public TextView tvForumContent;//内容
		public TextView tvForumPraise;//赞
		public TextView tvForumComments;//评论
		public TextView tvForumImgCount;// 多图
		public View rlaoutForumThreadGridView;// 图片所在
		public GridView gvForumGridView;// 缩略图
	}
	 
	}
