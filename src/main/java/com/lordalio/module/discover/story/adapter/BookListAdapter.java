/*
 * Binds ReadBook items to list rows that show cover, title, author and three counts, and open
 * BookIndexActivity with the book id when tapped. Rows are reused through a ViewHolder stored as
 * the view's tag. The book list changes only through replaceBooks, appendBooks and clear, and each
 * of them notifies the list to redraw.
 */
package com.lordalio.module.discover.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter {

	/**
	 * Empty by default; the constructor swaps in the caller's list when one is given.
	 */
	private List<ReadBook> books = new ArrayList<ReadBook>();
	private Context context;
	private LayoutInflater inflater;

	public BookListAdapter(Context context,List<ReadBook> books) {
		this.context= context;
		if (books !=null) {
			// Keeps the caller's list itself, not a copy, so later replaceBooks, appendBooks and
			// clear also change that list.
			this.books = books;
		}
		inflater = LayoutInflater.from(context);
		
	}
	
	public void replaceBooks(List<ReadBook> books) {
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
		// The position doubles as the id, so ids do not follow a book when the data changes.
		return position;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Children are inflated and looked up only for a new row; recycled rows reuse the holder
		// from the tag.
		if(convertView ==null){
			holder = new ViewHolder();
			view= inflater.inflate(R.layout.item_signing_book, null);
			
			holder.cover = (ImageView) view.findViewById(R.id.story_signing_book_cover);
			// The cover is sized once per inflated row, with factor 0.25.
			ViewUtil.setImageSize(context, holder.cover, 0.25);
			holder.title = (TextView) view.findViewById(R.id.story_signing_book_title);
			holder.author = (TextView) view.findViewById(R.id.story_signing_book_author);
			holder.stats = (TextView) view.findViewById(R.id.story_signing_book_infos);
			
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ReadBook book = books.get(position);
		if(book !=null){
			holder.title.setText(book.getName().toString());
			holder.author.setText("by:" + book.getAuthor().getNickName());
			holder.stats.setText(book.getReaderCount()+ "阅读 / " +book.getCommentCount() + "评论 / " + book.getBookShelfCount()+ "收藏");
			// Set on every bind so a recycled row opens the book now at this position, not the one
			// it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengAnalytics.trackBookVisit(context, "book_list_signing", book);
					Intent intentBookIndex = new Intent(context, BookIndexActivity.class);
    	        	intentBookIndex.putExtra("bookid", book.getId());
    	        	context.startActivity(intentBookIndex);				
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
				
			// Requests the medium cover size, with the small default cover as placeholder.
			ImageLoadUtil.displayBackgroundImage(holder.cover, ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover_s);
			
		}
		return view;
	}

	public void appendBooks(List<ReadBook> appendbooks) {
		// A null list is ignored and triggers no redraw.
		if (appendbooks ==null) {
			return;
		}
		books.addAll(appendbooks);
		this.notifyDataSetChanged();
	}

	private class ViewHolder{
		private TextView title;
		private TextView stats;
		private TextView author;
		private ImageView cover;
	}

	public void clear() {
		this.books.clear();
		this.notifyDataSetChanged();
	}
	
}
