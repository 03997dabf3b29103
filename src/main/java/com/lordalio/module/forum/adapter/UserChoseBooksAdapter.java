/*
 * Shows the books a user has chosen as list rows. A row whose item is null or whose book id is
 * blank is drawn as an add-more slot instead of a book. getItemViewType decides the kind of each
 * row from the item itself, and getView inflates or reuses the matching layout, keeping its child
 * views in a holder stored as the view's tag. Book rows show the cover, name, author and counts,
 * and they pass taps on their delete icon to the listener set through setOnBookItemActionListener.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;

import java.util.List;

public class UserChoseBooksAdapter extends BaseAdapter {
	public static final int TYPE_BOOK = 0;
	public static final int TYPE_MORE = 1;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and may be null, in which case getCount reports 0 rows.
	 */
	private List<ReadBook> userChoseBooks;
	private OnBookItemActionListener itemActionListener;
	
	public UserChoseBooksAdapter(Context context, List<ReadBook> userChoseBooks) {
		this.context = context;
		this.userChoseBooks = userChoseBooks;
		inflater = LayoutInflater.from(context);
	}

	public void update(List<ReadBook> dataset) {
		// Replaces the list reference without copying it, so later changes the caller makes to
		// that list appear after the next notifyDataSetChanged.
		this.userChoseBooks = dataset;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The default is the add slot, so null items and items with blank ids both become
		// TYPE_MORE; only a non-blank id makes a book row.
		int type = TYPE_MORE;
		Object item = getItem(position);
		if(item != null) {
			ReadBook book = (ReadBook)item;
			String bookId = book.getId();
			if(!StringUtil.isBlank(bookId)) {
				type = TYPE_BOOK;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		return userChoseBooks == null ? 0 : userChoseBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return userChoseBooks == null ? null : userChoseBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(TYPE_MORE == type) {
			final MoreItemHolder moreHolder;
			// The tag check guards against a recycled view of the other kind: if the tag is not a
			// MoreItemHolder, a fresh add-more layout is inflated.
			if(convertView != null && convertView.getTag() instanceof MoreItemHolder) {
				moreHolder = (MoreItemHolder)convertView.getTag();
			} else {
				moreHolder = new MoreItemHolder();
				convertView = inflater.inflate(R.layout.item_forum_thread_edit_multipart_add_book, parent, false);
				moreHolder.ivAddMore = (ImageView)convertView.findViewById(R.id.iv_forum_thread_multipart_add_more_book);
				convertView.setTag(moreHolder);
			}
		} else if(type == TYPE_BOOK) {
			BookItemHolder bookHolder;
			// A recycled view is reused only when it already carries a book holder; otherwise the
			// book layout is inflated and its child views are looked up once.
			if(convertView != null && convertView.getTag() instanceof BookItemHolder) {
				bookHolder = (BookItemHolder)convertView.getTag();
			} else {
				bookHolder = new BookItemHolder();
				convertView = inflater.inflate(R.layout.item_forum_thread_edit_chose_book, parent, false);
				bookHolder.ivBookCover = (ImageView)convertView.findViewById(R.id.iv_forum_thread_edit_chose_book_cover);
				bookHolder.tvBookName = (TextView)convertView.findViewById(R.id.tv_forum_thread_edit_chose_book_name);
				bookHolder.tvBookAuthor = (TextView)convertView.findViewById(R.id.tv_forum_thread_edit_chose_book_author);
				bookHolder.tvBookStatisticInfo = (TextView)convertView.findViewById(R.id.tv_forum_thread_edit_chose_book_statistic_info);
				bookHolder.ivBookDelete = (ImageView)convertView.findViewById(R.id.iv_forum_thread_edit_chose_book_delete);
				convertView.setTag(bookHolder);
			}
			ReadBook book = userChoseBooks.get(position);
			ImageLoadUtil.displayBackgroundImage(bookHolder.ivBookCover, book.getCoverUrl(), R.drawable.nocover320_200);
			bookHolder.tvBookName.setText(book.getName());
			bookHolder.tvBookAuthor.setText(book.getAuthor().getNickName());
			// The three counts fill the placeholders in order; for example, 120, 8 and 30 give
			// 120阅读/8评论/30收藏.
			bookHolder.tvBookStatisticInfo.setText(String.format("%1$s阅读/%2$s评论/%3$s收藏",
					book.getReaderCount(), book.getCommentCount(), book.getBookShelfCount()));
			// The listener is set again on every bind, so a reused view reports this row's
			// position rather than the position it was first built for; with no listener set, the
			// tap does nothing.
			bookHolder.ivBookDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(itemActionListener != null) {
						itemActionListener.onRemoveItemClick(position);
					}
				}
			});
		}
		
		return convertView;
	}
	
	public void setOnBookItemActionListener(OnBookItemActionListener listener) {
		itemActionListener = listener;
	}
	
	/**
	 * Callbacks for the host; onRemoveItemClick receives the adapter position of the book that was
	 * tapped.
	 */
	public interface OnBookItemActionListener {
		void onAddItemClick();
		void onRemoveItemClick(int position);
	}
	
	/**
	 * Caches the child views of a book row so that rebinding does not search the layout again.
	 */
	class BookItemHolder {
		ImageView ivBookCover;
		TextView tvBookName;
		TextView tvBookAuthor;
		TextView tvBookStatisticInfo;
		ImageView ivBookDelete;
	}
	
	class MoreItemHolder {
		ImageView ivAddMore;
	}
}
