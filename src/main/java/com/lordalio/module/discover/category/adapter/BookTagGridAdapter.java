/*
 * ListView adapter that lays tags out as square cells in a fixed number of columns spanning the
 * screen width. Each cell shows a tag's cover, name and work count; the tag with id -1 becomes a
 * "more categories" cell instead. Dividers are switched on or off by position to draw the grid
 * lines. A tap opens the more-categories screen for id -1 and the tag's book list otherwise.
 * setTags swaps the list and redraws.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookTagGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BookTag> tags; 
	/**
	 * Must be non-zero: the constructor divides by it and getView takes a modulo by it.
	 */
	private int columnCount = 0;
	private int itemWidth = 0;
	
	public BookTagGridAdapter(Context context, int columnCount, List<BookTag> tags) {
		this.context = context;
		this.columnCount = columnCount;
		this.tags = tags;
		inflater = LayoutInflater.from(context);
		// Example: a 1080px-wide screen with 4 columns gives 270px cells; integer division drops
		// any remainder.
		itemWidth = DisplayUtil.getScreenSize(context)[0] / columnCount;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags == null ? null :tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookTagGridHolder holder;
		if(convertView == null){
			holder = new BookTagGridHolder();
			// New rows are inflated without a parent, and their container is forced to an
			// itemWidth square. The holder is cached on the view's tag so recycled rows skip the
			// lookups.
			convertView = inflater.inflate(R.layout.layout_item_book_tag_grid, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.rl_book_category_container);
			holder.coverImage =(ImageView)convertView.findViewById(R.id.iv_book_tag_cover);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_book_tag_title);
			holder.countView = (TextView)convertView.findViewById(R.id.tv_book_tag_count);
			holder.topDivider = convertView.findViewById(R.id.divider_book_tag_container_top);
			holder.endDivider = convertView.findViewById(R.id.divider_book_tag_container_end);
			ViewGroup.LayoutParams  params= holder.container.getLayoutParams();
			params.height =params.width = itemWidth;
			holder.container.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (BookTagGridHolder)convertView.getTag();
		}
		
		// Only cells in the first row (positions below columnCount) show a top divider.
		if(position < columnCount){
			holder.topDivider.setVisibility(View.VISIBLE);
		}else{
			holder.topDivider.setVisibility(View.INVISIBLE);
		}
		
		// The last cell of each row hides its end divider. With 3 columns, positions 2, 5 and 8
		// give (p+1)%3 == 0 and hide it.
		if((position+1)%columnCount == 0){
			holder.endDivider.setVisibility(View.INVISIBLE);
		}else{
			holder.endDivider.setVisibility(View.VISIBLE);
		}
		BookTag tag = tags.get(position);
		// Id -1 marks the more-categories cell, with a fixed drawable and label and a hidden
		// count. Real tags set the count visible again because the view may be recycled from that
		// cell.
		if(tag.getId() == -1){
			holder.coverImage.setImageResource(R.drawable.bg_discover_more_categroy);
			holder.nameView.setText("更多分类");
			holder.countView.setVisibility(View.GONE);
		}else{
			holder.countView.setVisibility(View.VISIBLE);
			ImageLoadUtil.displayCircleImage(holder.coverImage, tag.getCoverUrl(),R.drawable.book_holder,true,true);
			holder.nameView.setText(tag.getName());
			holder.countView.setText(tag.getCount() +"部作品");
		}
		
		// A new listener is attached on every bind, so a recycled view always acts on its current
		// tag.
		convertView.setOnClickListener(new BookTagClickListener(tag));
		
		return convertView;
	}
	
	class BookTagClickListener implements View.OnClickListener{

		private BookTag tag;
		
		public BookTagClickListener(BookTag tag) {
			this.tag = tag;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			if(tag.getId()==-1){
				Intent intent = new Intent(context, BookCategoryMoreActivity.class);
				context.startActivity(intent);
			}else{
				// Opens the tag's book list with kind "tag", the id as text and the official flag
				// parsed from a string. Boolean.parseBoolean returns true only for "true"
				// (ignoring case), so null or any other text counts as false.
				CategoryBookListActivity.startFromCategory(context, "tag", tag.getId()+"", tag.getName(), Boolean.parseBoolean(tag.getOfficial()),"");
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
		
	}
	
	public void setTags(List<BookTag> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	class BookTagGridHolder {
		ViewGroup container;
		ImageView coverImage;
		TextView nameView;
		TextView countView;
		View topDivider;
		View endDivider;
	}
}
