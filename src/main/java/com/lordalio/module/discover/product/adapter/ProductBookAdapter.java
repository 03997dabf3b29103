/*
 * Lists published books as rows with cover, title, author and introduction. replaceBooks and
 * appendBooks fill the adapter's own list, and getView binds each row through a holder kept in the
 * view tag. The largeCover flag, read on each bind, switches the cover to a taller shape and a
 * larger placeholder.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductBook;

import java.util.ArrayList;
import java.util.List;

public class ProductBookAdapter extends BaseAdapter {
	private ArrayList<ProductBook> books = new ArrayList<ProductBook>();
	LayoutInflater inflater = null;
	private boolean largeCover = false;

	public ProductBookAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Adds to the end for paging; null is ignored.
	 */
	public void appendBooks(List<ProductBook> books) {
		if (books != null) {
			this.books.addAll(books);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Null leaves the current rows untouched, while an empty list clears them.
	 */
	public void replaceBooks(final List<ProductBook> books) {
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
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductBookViewHolder viewHolder;
		ProductBook book = books.get(position);
		View view;
		if (convertView == null) {
			viewHolder = new ProductBookViewHolder();
			view = inflater.inflate(R.layout.list_row_product_book, null);
			viewHolder.coverView = (ImageView) view.findViewById(R.id.book_cover_image);
			viewHolder.titleView = (TextView) view.findViewById(R.id.tv_book_name);
			viewHolder.authorView = (TextView) view.findViewById(R.id.tv_book_author);
			viewHolder.introView = (TextView) view.findViewById(R.id.book_introduce);
			viewHolder.divider = view.findViewById(R.id.divider_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ProductBookViewHolder) convertView.getTag();
			view = convertView;
		}
		// Set on every bind because rows are recycled: only the final row hides its divider.
		if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		if (largeCover) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.coverView.getLayoutParams();
			// Height derives from the current width at a 9:13 ratio with integer division, e.g.
			// width 180 gives 180 * 13 / 9 = 260.
			params.height = params.width * 13 / 9;
			viewHolder.coverView.setLayoutParams(params);
		}
		ImageLoadUtil.displayImage(viewHolder.coverView, book.getProduct_coverurl(), largeCover ? R.drawable.product_book_cover_large : R.drawable.product_book_cover_default);

		viewHolder.titleView.setText(book.getName());
		if (book.getAuthor() != null) {
			// Uses a full-width colon; a missing author clears the text so a reused row shows no
			// old name.
			viewHolder.authorView.setText("by：" + book.getAuthor().getNickName());
		} else {
			viewHolder.authorView.setText("");
		}
		// Removes only CRLF pairs so the introduction runs on one line; a lone newline stays.
		String intro = book.getBook_introduce().replace("\r\n", "");
		viewHolder.introView.setText(intro);
		return view;
	}

	class ProductBookViewHolder {
		ImageView coverView;
		TextView titleView;
		TextView authorView;
		TextView introView;
		View divider;
	}

	/**
	 * Does not refresh the list, so set it before rows are drawn or notify afterwards.
	 */
	public void setLargeCover(boolean largeCover) {
		this.largeCover = largeCover;
	}
}
