/*
 * Feeds a grid of recommended books shown at a book's end, binding each ReadBook's name, author
 * nickname and cover into a recycled item view. The list can be swapped later through
 * updateDataset, which triggers a redraw. Count and item lookup treat a null list as empty.
 */
package com.lordalio.module.read.adapter;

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

import java.util.List;

public class BookEndRecommendBooksAdapter extends BaseAdapter {

	private List<ReadBook> dataset;
	private LayoutInflater inflater;
	private Context context;

	public BookEndRecommendBooksAdapter(Context ctx, List<ReadBook> books) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		dataset = books;
	}

	/**
	 * Keeps the passed reference rather than a copy, so later changes to the caller's list show up
	 * at the next redraw.
	 */
	public void updateDataset(List<ReadBook> books) {
		dataset = books;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a book when the list is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available. The new row keeps its looked-up
		// children in a ViewHolder tag, so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(
					R.layout.item_grid_book_end_recommend_book, null);
			holder.bookCover = (ImageView) convertView
					.findViewById(R.id.relative_recommend_book_cover);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.relative_recommend_book_name);
			holder.bookAuthor = (TextView) convertView
					.findViewById(R.id.relative_recommend_book_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (dataset.size() > 0) {
			ReadBook book = dataset.get(position);
			holder.bookName.setText(book.getName());
			// For an author nickname "Ann" the label reads "by:Ann".
			holder.bookAuthor.setText(String.format("by:%1$s",
					book.getAuthor().getNickName()));
			// The cover size is set on every bind, before the image load, so recycled rows are
			// sized the same way as new ones.
			ViewUtil.setImageSize(context, holder.bookCover, 0.45d);
			ImageLoadUtil.displayBackgroundImage(holder.bookCover,
					book.getCoverUrl(), R.drawable.nocover320_200);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView bookCover;
		public TextView bookName;
		public TextView bookAuthor;
	}

}
