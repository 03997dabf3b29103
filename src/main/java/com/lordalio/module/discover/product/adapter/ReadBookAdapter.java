/*
 * Lists ReadBook rows with cover, title and author; replaceBooks swaps in a copy of the given
 * books, and getView binds each row through a holder stored in the view tag.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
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
import com.lordalio.content.util.ImageUrlUtil;

import java.util.ArrayList;

public class ReadBookAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReadBook> books = new ArrayList<ReadBook>();
	private LayoutInflater inflater = null;
	
	public ReadBookAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Clears first, so the adapter holds exactly the given books afterwards.
	 */
	public void replaceBooks(ArrayList<ReadBook> books){
		this.books.clear();
		this.books.addAll(books);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookCardHolder holder;
		ReadBook book = books.get(position);
		View view;
		if (convertView == null) {
			holder = new BookCardHolder();
			view = inflater.inflate(R.layout.list_row_read_book, null);
			holder.coverView = (ImageView) view
					.findViewById(R.id.book_cover_image);
			// Sizing runs only when a row is inflated; recycled rows keep the size set then.
			ViewUtil.setImageSize(context, holder.coverView, 0.45);
			holder.titleView = (TextView) view.findViewById(R.id.book_title);
			holder.authorView = (TextView) view.findViewById(R.id.book_author);
			holder.divider = view.findViewById(R.id.v_divider);
			holder.divider2 = view.findViewById(R.id.v_divider2);
			view.setTag(holder);
		} else {
			holder = (BookCardHolder) convertView.getTag();
			view = convertView;
		}
		
		// Null entries skip binding.
		if(book!=null){
			holder.titleView.setText(book
					.getName().toString());
			// A missing author still shows the prefix with an empty name, giving just "by: ".
			holder.authorView
					.setText("by: "
							+ (book.getAuthor() == null ? "" : book
									.getAuthor().getNickName()));
			// The cover URL gets a medium book cover size suffix before loading, with the default
			// cover as placeholder.
			String imageUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(holder.coverView, imageUrl,
					R.drawable.default_book_cover);
		}
		
		return view;
	}
	
	private class BookCardHolder {
		private ImageView coverView;
		private TextView titleView;
		private TextView authorView;
		private View divider;
		private View divider2;
	}	
}
