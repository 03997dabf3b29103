/*
 * Lists ReadBook rows using the same row layout as ReadBookAdapter, but each inflated row gets a
 * ReadBookViewHolder that finds its views once and does the binding. replaceBooks and appendBooks
 * fill the adapter's own list.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;

import java.util.ArrayList;
import java.util.List;

public class ReadBookListAdapter extends BaseAdapter {
	private Context context;
	private List<ReadBook> books = new ArrayList<ReadBook>();

	public ReadBookListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null leaves the rows untouched; an empty list clears them.
	 */
	public void replaceBooks(final List<ReadBook> books) {
		if (books == null)
			return;

		this.books.clear();
		if (books.size() > 0) {
			this.books.addAll(books);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_row_read_book, null);
			ReadBookViewHolder viewHolder = new ReadBookViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		// The holder is created once per inflated row and read back from the tag on every bind,
		// including reuse.
		ReadBookViewHolder viewHolder = (ReadBookViewHolder) convertView.getTag();
		viewHolder.bind(position, getItem(position));
		return convertView;
	}

	/**
	 * Adds after the existing rows for paging.
	 */
	public void appendBooks(final List<ReadBook> books) {
		this.books.addAll(books);
		this.notifyDataSetChanged();
	}


	@Override
	public ReadBook getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ReadBookViewHolder {
		private ImageView coverView;
		private TextView titleView;
		private TextView authorView;

		private ReadBook book;

		ReadBookViewHolder(View view) {
			coverView = (ImageView) view.findViewById(R.id.book_cover_image);
			titleView = (TextView) view.findViewById(R.id.book_title);
			authorView = (TextView) view.findViewById(R.id.book_author);
			ImageView divider = (ImageView) view.findViewById(R.id.iv_divider);
			ViewUtil.setImageSize(context, coverView, 0.45);
		}

		public void bind(int position, ReadBook book) {
			this.book = book;
			// The name is trimmed, so a blank name such as "   " becomes empty and this hint shows
			// instead, in dark grey (51, 51, 51).
			titleView.setHint("无标题作品");
			titleView.setHintTextColor(Color.rgb(51, 51, 51));
			titleView.setText(book.getName().trim());
			authorView.setText("by: "
					+ (book.getAuthor() == null ? "" : book.getAuthor().getNickName()));

			// Loads the cover URL as given, with no size suffix.
			ImageLoadUtil.displayBackgroundImage(coverView, this.book.getCoverUrl(), R.drawable.default_book_cover);
		}

	}
}
