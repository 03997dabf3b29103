/*
 * Binds OfficialForumThread items to list rows. Each row shows the author's avatar and name, a
 * relative time, the title, a summary with emoticons, like and reply counts, the board name and an
 * image grid. The adapter keeps its own ArrayList, which only setThreads fills, by copying the
 * caller's items and then calling notifyDataSetChanged. getView reuses the ViewHolder stored in a
 * recycled row's tag and rebinds every field and click listener on each call, because a row may
 * show a different thread each time. Tapping a row opens the detail screen through the owning
 * fragment with the row position attached, so the fragment's onActivityResult can find the same
 * entry.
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

/**
 * 用户帖子列表适配器
 */
public class OfficialThreadAdapter extends BaseAdapter {

	/**
	 * This list is created once and never reassigned; setThreads only clears and refills it, so
	 * the null checks below never see null.
	 */
	private ArrayList<OfficialForumThread> threads = new ArrayList<>();
    private LayoutInflater inflater;
    private Fragment fragment;
    private Context context;
	
	public OfficialThreadAdapter(Fragment fragment, Context context){
		this.fragment = fragment;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return threads==null? 0:threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads==null? null:threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_threads, null);
			holder.container = convertView.findViewById(R.id.container);
			holder.avatar = (AccountHeadView) convertView.findViewById(R.id.avatar);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.postuser_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.titleView = (TextView) convertView.findViewById(R.id.thread_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.thread_content);
			holder.likeCountView = (TextView) convertView.findViewById(R.id.like_count);
			holder.postCountView = (TextView) convertView.findViewById(R.id.reply_count);
			holder.imageCountView = (TextView) convertView.findViewById(R.id.image_count);
			holder.boardView = (TextView) convertView.findViewById(R.id.board);
			holder.imageArea = convertView.findViewById(R.id.img_container);
			holder.imageGrid = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder is filled only once per inflated row. Everything from here on runs on every
		// bind, so no value from a previous thread stays on a recycled row.
		final ForumThread forumThread = threads.get(position).getThreadInfo();
		TagUser tagUser = threads.get(position).getThreadInfo().getAuthorInfo();
		holder.avatar.setUser(tagUser);
		holder.avatar.resizeViews(32, 32);
		holder.nameView.setUser(forumThread.getAuthorInfo());
		// A zero count hides its view. For example, a thread with 0 likes and 3 replies shows only
		// "3", in the reply view.
		holder.likeCountView.setVisibility(forumThread.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
		holder.postCountView.setVisibility(forumThread.getPostCount() == 0 ? View.GONE : View.VISIBLE);
		holder.likeCountView.setText(forumThread.getLikeCount()+"");
		holder.postCountView.setText(forumThread.getPostCount()+"");
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(forumThread.getActiveTimeValue()));
		SpannableString spannableString = EmoticonManager.getInstance().toSpannable(context,
				StringUtil.replaceBlank(forumThread.getContentSummary()));
		holder.summaryView.setText(spannableString);
		// INVISIBLE, unlike GONE, keeps the board view's space, so the rest of the row does not
		// shift when a thread has no board.
		if(forumThread.getOfficialBoardInfo() != null){
			holder.boardView.setVisibility(View.VISIBLE);
			holder.boardView.setText(forumThread.getOfficialBoardInfo().getName());
		}else{
			holder.boardView.setVisibility(View.INVISIBLE);
		}
		if(forumThread.isEssential() == true){
			String preString = "精. ";
			String text = preString + forumThread.getTitle();
			SpannableString spannable = new SpannableString(text);
			TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, R.style.ThreadRefinedPrefixTextStyle);
			// The span runs from 0 to preString.length() - 1 = 2, so in "精. Title" it styles "精."
			// but not the space that follows.
			spannable.setSpan(textAppearanceSpan, 0, preString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.titleView.setText(spannable);
		}else{
			holder.titleView.setText(forumThread.getTitle());
		}
		
		// 点击进入话题帖子详情页
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 50 and the row position under "extra_dataset_index" are sent
				// through fragment.startActivityForResult, so the result goes to the fragment;
				// both fragments read an index back under the same key.
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				intent.putExtra("thread_id", forumThread.getId());
				intent.putExtra("extra_dataset_index", position);
				fragment.startActivityForResult(intent, 50);
			}
		});
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar and name clicks both open the author's home page, passing the id as a
				// decimal string under FriendHomeActivity.EXTRA_UID. Because they start from the
				// context, no result comes back.
				long uid = forumThread.getAuthorInfo().getId();
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(uid));
				context.startActivity(intent);
			}
		});
		
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long uid = forumThread.getAuthorInfo().getId();
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(uid));
				context.startActivity(intent);
			}
		});
		
		List<String> list = forumThread.getImages();
		// The image area shows only for a non-null, non-empty list.
		if(list != null && list.size() > 0){
			holder.imageArea.setVisibility(View.VISIBLE);
		}else{
			holder.imageArea.setVisibility(View.GONE);
		}
		
		// Five or more images add a count label: 7 images show "共7张", and 4 images hide the label.
		if (list != null && list.size() >= 5) {
			holder.imageCountView.setVisibility(View.VISIBLE);
			holder.imageCountView.setText("共" + list.size() + "张");
		} else {
			holder.imageCountView.setVisibility(View.GONE);
		}
		
		// A new ImageAdapter is made on each bind; with a null or empty list it reports zero
		// cells.
		ImageAdapter adapter = new ImageAdapter(context, list);
		holder.imageGrid.setAdapter(adapter);
		return convertView;
	}
	
	/**
	 * A null dataset is ignored without notifying, and an empty one clears every row. Items are
	 * copied, so later edits to the caller's list reach the screen only after another call.
	 */
	public void setThreads(List<OfficialForumThread> dataset){
		if(dataset == null)
			return;
		threads.clear();
		if(dataset.size() > 0){
			threads.addAll(dataset);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Static holder kept in each row's tag, with one field per view that getView binds.
	 */
	public static class ViewHolder{
		public View container;
		public AccountHeadView avatar;
		public AccountNameView nameView;
		public TextView timeView;
		public TextView titleView;
		public TextView summaryView;
		public TextView likeCountView;
		public TextView postCountView;
		public TextView imageCountView;
		public GridView imageGrid;
		public View imageArea;
		public TextView boardView;
	}
}
