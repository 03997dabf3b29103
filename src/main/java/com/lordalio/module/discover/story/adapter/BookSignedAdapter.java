/*
 * Lists signed books, each row showing cover, name, author and read/comment/shelf counts; tapping
 * a row logs an analytics visit and opens the book's index page. The adapter keeps one list, which
 * addData appends to, setData replaces and clear empties, each followed by a redraw. getView
 * reuses inflated rows through an ItemHolder kept in the view's tag.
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

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSignedAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty; a non-null list passed to the constructor becomes the backing list itself, so
	 * later addData, setData and clear calls change the caller's list too.
	 */
	private List<ReadBook> books = new ArrayList<ReadBook>();
	
	public BookSignedAdapter(Context ctx, List<ReadBook> books) {
		this.context = ctx;
		if(books != null) {
			this.books = books;
		}
		this.mInflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * A null list is ignored and no redraw happens.
	 */
	public void addData(List<ReadBook> book) {
		if(book != null) {
			books.addAll(book);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike addData, this needs a non-null list, because addAll(null) throws
	 * NullPointerException.
	 */
	public void setData(List<ReadBook> book) {
		books.clear();
		books.addAll(book);
		notifyDataSetChanged();
	}
	
	public void clear() {
		books.clear();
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
		ItemHolder holder;
		// The holder and cover sizing are set up only when a row is first inflated; recycled rows
		// get the holder back from their tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_signed_book, null);
			
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.iv_item_star_level_book_cover);
			ViewUtils.setImageSize(context, holder.ivBookImg, 0.25);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.iv_item_star_level_book_name);
			holder.tvAuthorName = (TextView) convertView.findViewById(R.id.iv_item_star_level_author);
			holder.tvActiveData = (TextView) convertView.findViewById(R.id.iv_item_star_level_active_data);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		final ReadBook book = books.get(position);
		// Null entries are skipped, leaving the row's views as they were before this call.
		if(book != null)
		{
			holder.tvBookName.setText(book.getName().toString());
			holder.tvAuthorName.setText("by:"+book.getAuthor().getNickName());
			holder.tvActiveData.setText(book.getReaderCount()+"阅读 / "+book.getCommentCount()+"评论 / "+book.getBookShelfCount()+"收藏");
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The analytics visit is recorded before the book index page is started with
					// the book id under "bookid".
					AnalyticsTools.visitBookIndexPage(context, "book_list_signing", book);
					
					Intent intent = new Intent(context, BookIndexActivity.class);
					intent.putExtra("bookid", book.getId());
					context.startActivity(intent);
				}
			});
			
			// The cover is set as a background image, using the medium book-cover size suffix on
			// its URL.
			ImageLoadUtil.displayBackgroundImage(holder.ivBookImg,
					ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(),
							ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200);
		}

		return convertView;
	}

	private class ItemHolder {
		private ImageView ivBookImg;
		private TextView tvBookName;
		private TextView tvAuthorName;
		private TextView tvActiveData;
	}
}
