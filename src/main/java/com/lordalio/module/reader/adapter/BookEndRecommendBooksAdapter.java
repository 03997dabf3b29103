/*
 * Binds a list of ReadBook entries to grid cells that show a cover, a name and an author line. The
 * list is held by reference and replaced as a whole through updateDataset, which makes the grid
 * redraw.
 */
package com.lordalio.module.reader.adapter;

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

	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * May be null; getCount then reports zero, so the grid draws no cells.
	 */
	private List<ReadBook> dataset;
	
	public BookEndRecommendBooksAdapter(Context ctx, List<ReadBook> books) {
		super();
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.dataset = books;
	}
	
	/**
	 * Stores the given list itself rather than a copy, and notifyDataSetChanged makes the grid
	 * call getCount and getView again.
	 */
	public void updateDataset(List<ReadBook> books){
		this.dataset = books;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so an id names a different book after updateDataset
		// swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when no recycled view is passed in, and its child views are
		// cached in a ViewHolder through setTag; the reuse path reads that holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_book_end_recommend_book, null);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.relative_recommend_book_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.relative_recommend_book_name);
			holder.bookAuthor = (TextView) convertView.findViewById(R.id.relative_recommend_book_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if( dataset.size() > 0){
			ReadBook book = dataset.get(position);
			holder.bookName.setText(book.getName());
			// The nickname follows the "by:" prefix, so a nickname "Ann" gives "by:Ann".
			holder.bookAuthor.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
			// The cover view is sized before the image load is requested for it.
			ViewUtil.setImageSize(context, holder.bookCover, 0.45);
			
			ImageLoadUtil.displayBackgroundImage(holder.bookCover, book.getCoverUrl(), R.drawable.nocover320_200);			
		}
		return convertView;
	}
	
	class ViewHolder{
		public ImageView bookCover;
		public TextView  bookName;
		public TextView  bookAuthor;
	}

}
