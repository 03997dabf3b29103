/*
 * Shows a flat list of ReadBook rows, each with the book name, recommend message, author nickname,
 * a round author avatar and a cover. The list starts from the constructor and grows through
 * appendData, which calls notifyDataSetChanged so the list view rebinds. Tapping a row logs a
 * visit and opens BookIndexActivity for the book id. Tapping the avatar area opens
 * FriendHomeActivity for the book's author.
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
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;
import java.util.List;

public class BookListTopicAdapter extends BaseAdapter{

	private List<ReadBook> list;
	private LayoutInflater mInflater;
	private Context context; 
	/**
	 * A null list is swapped for an empty one, so list is never null afterwards; otherwise the
	 * caller's list is held and appendData adds into it.
	 */
	public BookListTopicAdapter(Context context,List<ReadBook> list) {
		this.context=context;
		this.list =list==null?new ArrayList<ReadBook>():list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	/**
	 * Null input is ignored and no refresh happens.
	 */
	public void appendData(List<ReadBook> list){
		if(list!=null){
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null for an index at or past the end instead of throwing.
		return list == null || position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The book is read before the row view is prepared, so position must be below getCount.
		final ReadBook	book=list.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_booklist_topic, null);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.ivAvatarBg = convertView.findViewById(R.id.ivAvatarBg);
			holder.iv = convertView.findViewById(R.id.iv);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.recommendView = (TextView) convertView.findViewById(R.id.tv1);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (book != null) {
			holder.position = position;
			holder.tvBookName.setText(book.getName().toString());
			holder.recommendView.setText(book.getRecommendMsg());
			// Needs a non-null author, as do the avatar lookup and the avatar click below.
			holder.authorView.setText("作者："+book.getAuthor().getNickName());
			// Listeners are set on each bind so a recycled row acts on the book it now shows.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnalyticsTools.visitBookIndexPage(context, "book_list_topic", book);
					Intent intent = new Intent(context, BookIndexActivity.class);
					intent.putExtra("bookid", book.getId());
					context.startActivity(intent);
					
				}
			});
			holder.ivAvatarBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, book.getAuthor());
					context.startActivity(intent);
					
				}
			});
			
			// The avatar URL is resized to the 60 target and shown cropped to a circle, with the
			// guest drawable as fallback; the cover gets the medium size suffix and falls back to
			// the nocover drawable.
			String avatarUrl = ImageUrlUtil.resizeAvatarUrl(book.getAuthor().getAvatar(), ImageUrlUtil.TargetSize.AVATAR_60);
			ImageLoadUtil.displayCircleImage(holder.ivAvatar, avatarUrl, R.drawable.guest);
			String bookCoverUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(holder.ivBookImg,bookCoverUrl, R.drawable.nocover320_200);
		}
		return convertView;
	}
	private class ItemHolder {
		int position;
		private View rootLayout;
		private View ivAvatarBg;
		private View iv;
		private ImageView ivAvatar;
		private ImageView ivBookImg;
		private TextView tvBookName;
		private TextView recommendView;
		private TextView authorView;
	}
}
