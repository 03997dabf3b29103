/*
 * Fills a grid of square book-category cells, drawing divider lines from each cell's position and
 * opening a screen for the tapped tag. The constructor fixes the cell size from the screen width
 * and column count, and getView uses both to size new cells and to pick which lines show. A tag
 * with id -1 gets a fixed icon and label and opens the full category list; any other tag shows its
 * cover, name and book count and opens its book list.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.discover.category.BookCategoryMoreActivity;
import com.lordalio.module.discover.category.CategoryBookListActivity;

import java.util.List;

public class BookCategoryAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<BookTag> dataset;
	
	/**
	 * Must match the grid's real column count, since getView derives first-row and last-column
	 * cells from it.
	 */
	private int numColums = 0;
	private int itemWidth = 0; 
	
	public BookCategoryAdapter(Context context, int numColums, List<BookTag> dataset) {
		this.context = context;
		this.numColums = numColums;
		this.dataset = dataset;
		
		inflater = LayoutInflater.from(context);
		
		int screenWidth = DisplayUtil.getScreenSize(context)[0];
		// Cells are square and share the screen width equally; for example 1080 px over 4 columns
		// gives 270 by 270 px.
		itemWidth = screenWidth / numColums;
	}
	
	/**
	 * Keeps the given list reference and asks the grid to redraw.
	 */
	public void updateDataset(List<BookTag> dataset) {
		this.dataset = dataset;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int index) {
		return dataset == null ? null : dataset.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		
		// Only freshly inflated cells look up their views and get sized; recycled cells reuse the
		// holder stored in their tag along with the size set earlier.
		if(convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_book_category, null);
			holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_item_book_category);
			holder.ivCategoryIcon = (ImageView) convertView.findViewById(R.id.iv_book_category_icon);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_book_category_name);
			holder.tvBooksCount = (TextView) convertView.findViewById(R.id.tv_book_category_books_count);
			holder.lineTop = convertView.findViewById(R.id.line_book_category_top);
			holder.lineRight = convertView.findViewById(R.id.line_book_category_right);
			
			ViewGroup.LayoutParams params = holder.layoutRoot.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			
			holder.layoutRoot.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// With 4 columns, positions 0 to 3 form the first row; both branches set visibility
		// because a recycled cell keeps its old state.
		if(position < numColums) {
			//第一行的布局，显示top线条
			holder.lineTop.setVisibility(View.VISIBLE);
		} else {
			holder.lineTop.setVisibility(View.INVISIBLE);
		}
		
		// With 4 columns, positions 3, 7 and 11 end a row, so their right line is hidden.
		if((position + 1) % numColums == 0) {
			//最后一列隐藏最右线条
			holder.lineRight.setVisibility(View.INVISIBLE);
		} else {
			holder.lineRight.setVisibility(View.VISIBLE);
		}
		
		BookTag bookTag = dataset.get(position);
		
		if(bookTag.getId() == -1) {
			//id为-1，表示“更多分类”
			holder.ivCategoryIcon.setImageResource(R.drawable.tag_more);
			holder.tvCategoryName.setText("更多分类");
			// The other branch shows the count again, since a recycled cell may have held this
			// placeholder.
			holder.tvBooksCount.setVisibility(View.GONE);
		} else {
			holder.tvBooksCount.setVisibility(View.VISIBLE);
			
			ImageLoadUtil.displayCircleImage(holder.ivCategoryIcon, 
					bookTag.getCoverUrl(), R.drawable.bg_booklist_face_circle, true, true);
			holder.tvCategoryName.setText(bookTag.getName());
			holder.tvBooksCount.setText(bookTag.getCount() + "部作品");
		}
		
		// A new listener is attached on every bind so a recycled cell opens the tag it now shows.
		convertView.setOnClickListener(new BookCategoryClickListener(bookTag));
		
		return convertView;
	}

	class ItemHolder {
		ViewGroup layoutRoot;
		ImageView ivCategoryIcon;
		TextView tvCategoryName;
		TextView tvBooksCount;
		View lineTop;
		View lineRight;
	}
	
	class BookCategoryClickListener implements View.OnClickListener {
		private BookTag bookTag;
		
		public BookCategoryClickListener(BookTag bookTag) {
			this.bookTag = bookTag;
		}
		
		@Override
		public void onClick(View v) {
			if(bookTag.getId() == -1) {
				//id为-1，表示“更多分类”
				Intent intent = new Intent(context, BookCategoryMoreActivity.class);
				context.startActivity(intent);
			} else{
				Intent intent = new Intent(context, CategoryBookListActivity.class);
				// The official flag is parsed from its string form, so any value other than
				// "true", ignoring case, becomes false.
				intent.putExtra("tag_id", "" + bookTag.getId());
				intent.putExtra("tag_name", bookTag.getName());
				intent.putExtra("is_official_tag", Boolean.parseBoolean(bookTag.getOfficial()));
				context.startActivity(intent);
			}
		}
		
	}
}
