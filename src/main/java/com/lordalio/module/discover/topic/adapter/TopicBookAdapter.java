/*
 * Feeds a list view with book rows. Each row shows the book's name, recommendation text and
 * author, plus the author's avatar and the book cover. The adapter also wires two tap targets per
 * row: one opens BookIndexActivity for the book, the other opens FriendHomeActivity for the
 * author. Rows are built through a view holder, so recycled views only have their data and
 * listeners rebound. addBooks appends to the same list that getView reads from, then refreshes the
 * list.
 */
package com.lordalio.module.discover.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TopicBookAdapter extends BaseAdapter {

	private Context context;
	private List<ReadBook> books;
	private LayoutInflater inflater;
	
	public TopicBookAdapter(Context context, List<ReadBook>books) {
		super();
		this.context = context;
		// The list passed in is kept as is, not copied, so addBooks also grows the caller's list.
		// A null list becomes an empty one.
		this.books = books == null ? new ArrayList<ReadBook>() : books;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if(books != null && position < books.size())
			return books.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is expected to be within getCount. The book is read before the null check
		// below, so only its fields are guarded, not the list lookup.
		final ReadBook book = books.get(position);
		ViewHolder holder = null;
		// Views are looked up only when a row is inflated. The holder is stored as the view's tag,
		// so a recycled view reuses the same lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_booklist_topic, null);
			holder.bookContainer = convertView.findViewById(R.id.rootLayout);
			holder.authorContainer = convertView.findViewById(R.id.ivAvatarBg);
			holder.dividerView = convertView.findViewById(R.id.iv);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.coverView = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.recommendView  = (TextView) convertView.findViewById(R.id.tv1);
			holder.authorView  = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(book != null){
			holder.position = position;
			//bind data to view
			holder.nameView.setText(book.getName().toString());
			holder.recommendView.setText(book.getRecommendMsg());
			holder.authorView.setText("作者：" + book.getAuthor().getNickName());
			//book container click listener
			holder.bookContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengAnalytics.trackBookVisit(context, "book_list_topic", book);
					Intent intent = new Intent(context, BookIndexActivity.class);
					// The book index screen receives only the book's id, under the key "bookid".
					intent.putExtra("bookid", book.getId());
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			//author container click listener
			holder.authorContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, book.getAuthor());
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			//display the author's avatar
			String avatarUrl = ImageUrlUtil.resizeAvatarUrl(book.getAuthor().getAvatar(), ImageUrlUtil.TargetSize.AVATAR_60);
			// The avatar URL is resized to the 60 avatar target before loading. The image is shown
			// as a circle, with a default avatar while it loads or if it fails.
			ImageLoadUtil.displayCircleImage(holder.avatarView, avatarUrl, R.drawable.avatar_default);
			//display the book cover
			String coverUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			// The cover URL gets the medium cover size suffix. The image is set as the view's
			// background, with a default cover as the placeholder.
			ImageLoadUtil.displayBackgroundImage(holder.coverView, coverUrl, R.drawable.default_book_cover);
		}
		return convertView;
	}
	
	private class ViewHolder {
		int position;
		
		private View bookContainer;
		private View authorContainer;
		private View dividerView;
		private ImageView avatarView;
		private ImageView coverView;
		private TextView nameView;
		private TextView recommendView;
		private TextView authorView;
	}
	
	/**
	 * A null list is ignored. Otherwise the books are appended after the existing rows and the
	 * list view is told to redraw.
	 */
	public void addBooks(List<ReadBook> books) {
		if (books != null) {
			this.books.addAll(books);
			notifyDataSetChanged();
		}
	}

}
