/*
 * Supplies a list of books to an adapter view, with one cell per book showing its cover, name and
 * author. updateDataset replaces the list and asks the view to redraw, and getView reuses cells
 * through a ViewHolder stored as the view tag.
 */
package com.lordalio.module.reader.readpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.List;

public class BookLastAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ReadBook> dataset;

	public BookLastAdapter(Context context, List<ReadBook> dataset) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataset = dataset;
	}

	public void updateDataset(List<ReadBook> dataset) {
		this.dataset = dataset;
		this.notifyDataSetChanged();
	}
	/**
	 * get size of the data set
	 */
	public int getCount() {
		// A null list counts as zero cells, so the view then shows nothing.
		return dataset == null ? 0 : dataset.size();
	}
	/**
	 * get item of the data set
	 */
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}
	/**
	 * get the item id
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * create view of items
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its three child views are looked up once; recycled cells get
		// the same holder back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.booklast_rec, null);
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

		// An empty list leaves the cell's previous contents in place.
		if (dataset.size() > 0) {
			ReadBook book = dataset.get(position);
			holder.bookName.setText(book.getName());
			// The author line is "by:" followed by the nickname, so nickname X shows as "by:X".
			holder.bookAuthor.setText(String.format("by:%1$s", book.getAuthor()
					.getNickName()));
			// set cover image size
			ViewUtil.setImageSize(context, holder.bookCover, 0.45);
			// The placeholder drawable is shown when no cover image is available.
			ImageLoadUtil.loadBackgroundImage(context, holder.bookCover,
					book.getCoverUrl(), R.drawable.nocover320_200);
		}
		return convertView;
	}
	/**
	 * view holder for book items
	 */
	class ViewHolder {
		public ImageView bookCover;
		public TextView bookName;
		public TextView bookAuthor;
	}
}
