/*
 * Feeds a list of ReadBook items into a list or grid widget, showing each book's cover, name and
 * author. Rows are inflated once and then reused through a ViewHolder stored as the view's tag,
 * and updateDataset swaps in a new list and asks the widget to redraw.
 */
package com.lordalio.module.reader.adapter;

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

import java.util.List;

public class IndexRecommendBooksAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ReadBook> dataset;
	
	/**
	 * Keeps the caller's list by reference, so the adapter sees that list's later changes once
	 * notifyDataSetChanged runs.
	 */
	public IndexRecommendBooksAdapter(Context ctx, List<ReadBook> list) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		dataset = list;
	}
	
	public void updateDataset(List<ReadBook> newDataset) {
		dataset = newDataset;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the widget requests no rows and getView never reads the
		// null list.
		return dataset == null? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_relative_recommend_book, null);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.relative_recommend_book_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.relative_recommend_book_name);
			holder.bookAuthor = (TextView) convertView.findViewById(R.id.relative_recommend_book_author);
			convertView.setTag(holder);
		}
		else holder=(ViewHolder)convertView.getTag();
		
		ReadBook book = dataset.get(position);
		holder.bookName.setText(book.getName());
		// Prefixes the author's nickname, so a nickname abc shows as by:abc.
		holder.bookAuthor.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
		// nocover320_200 is passed to ImageLoadUtil as the default drawable for the cover.
		ImageLoadUtil.loadBackgroundImage(context, holder.bookCover, book.getCoverUrl(), R.drawable.nocover320_200);
		
		return convertView;
	}
	
	class ViewHolder{
		public ImageView bookCover;
		public TextView bookName;
		public TextView bookAuthor;
	}
}
