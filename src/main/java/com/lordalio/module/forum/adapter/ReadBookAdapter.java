/*
 * Backs a list of recently read books, where an entry with a blank id stands for the tile used to
 * add a book. getItemViewType sorts entries into book rows (type 0) and the add tile (type 1).
 * getView picks or reuses a layout for each type by checking the holder class in the view tag.
 * Book rows show the cover, title, author nickname and counts, and their delete button reports the
 * row position to the listener. The list changes only through setBooks.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ReadBookAdapter extends BaseAdapter {

	private List<ReadBook> books;
	private LayoutInflater inflater;
	private OnItemDeleteListener listener;

	public ReadBookAdapter(Context context, List<ReadBook> books) {
		this.books = books;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.books == null ? 0 : this.books.size();
	}

	@Override
	public Object getItem(int position) {
		return this.books == null ? null : this.books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class AddHolder {
	}

	class BookViewHolder {
		ImageView coverView;
		TextView titleView;
		TextView authorView;
		TextView statsView;
		ImageView deleteButton;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is also treated as the add tile, so only books with a non-blank id get a
		// full row.
		Object object = getItem(position);
		if (object != null) {
			ReadBook rb = (ReadBook) object;
			if (StringUtil.isBlank(rb.getId())) {
				return 1;
			}

			return 0;
		}

		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (1 == type) {
			AddHolder addHolder;
			View view;
			// Checking the tag class keeps a reused book row from being bound as the add tile, and
			// the book branch below does the same in reverse.
			if (convertView != null && convertView.getTag() instanceof AddHolder) {
				addHolder =(AddHolder) convertView.getTag();
				view = convertView;
			}else{
				addHolder = new AddHolder();
				view = inflater.inflate(R.layout.item_book_add, parent,
						false);
				ImageView addImage = (ImageView) view
						.findViewById(R.id.imgview_book_add);
				view.setTag(addHolder);
			}
			convertView = view;
		} else if (type == 0) {
			BookViewHolder holder;
			View view;
			if (convertView != null
					&& convertView.getTag() instanceof BookViewHolder) {
				holder = (BookViewHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new BookViewHolder();
				view = inflater.inflate(R.layout.item_mybook, parent, false);
				holder.coverView = (ImageView) view
						.findViewById(R.id.imgview_item_mybook_head);
				holder.titleView = (TextView) view
						.findViewById(R.id.txtview_item_mybook_title);
				holder.authorView = (TextView) view
						.findViewById(R.id.txtview_item_mybook_author);
				holder.statsView = (TextView) view
						.findViewById(R.id.txtview_item_mybook_other);
				holder.deleteButton = (ImageView) view
						.findViewById(R.id.imgview_item_mybook_delete);
				view.setTag(holder);
			}
			final ReadBook book = this.books.get(position);
			ImageLoadUtil.displayRoundCornerImage(holder.coverView,
					book.getCoverUrlVertical(),
					R.drawable.book_vertical_placeholder, 16);
			holder.titleView.setText(book.getName());
			// Every book row needs a non-null author, because its nickname is read without a
			// check.
			holder.authorView.setText(book.getAuthor().getNickName());
			// Fills the three counts in order: 12 readers, 3 comments and 5 shelf adds give
			// "12阅读/3评论/5收藏".
			holder.statsView.setText(String.format("%1$s阅读/%2$s评论/%3$s收藏",
					book.getReaderCount(), book.getCommentCount(),
					book.getBookShelfCount()));
			
			// A new listener is set on each bind so a reused row reports the position it now
			// shows. The listener field is read at click time, so a listener set later still takes
			// effect.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemDelete(position);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			convertView = view;
		}

		return convertView;
	}

	/**
	 * Replaces the list reference and refreshes; entries with blank ids in the new list again
	 * become add tiles.
	 */
	public void setBooks(List<ReadBook> books) {
		this.books = books;
		this.notifyDataSetChanged();
	}

	/***
	 * 当{@link #getItemViewType(int)}返回值为0时，条目项的删除事件监听器。
	 */
	public void setOnItemDeleteListener(OnItemDeleteListener listener) {
		this.listener = listener;
	}

	public interface OnItemDeleteListener {

		/***
		 * 当最近阅读的图书条目被删除时。
		 * 
		 * @param position
		 *            被删除条目的索引。
		 */
		void onItemDelete(int position);
	}
}
