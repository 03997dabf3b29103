/*
 * Adapter for a one-column list of tags. Each row shows a name and a count, and tapping it opens
 * that tag's book list. Tags arrive only through setTags; until then the list is empty.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Deprecated
public class BookTagListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BookTag> tags; 
	
	public BookTagListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookTagListHolder holder;
		if(convertView == null){
			holder = new BookTagListHolder();
			convertView = inflater.inflate(R.layout.layout_item_book_tag_list, null);
			// Views are looked up once per inflated row and cached in a holder on the view's tag.
			holder.container = convertView.findViewById(R.id.ll_book_category_container);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_book_tag_list_title);
			holder.countView = (TextView)convertView.findViewById(R.id.tv_book_tag__unread_count);
			convertView.setTag(holder);
		}else{
			holder = (BookTagListHolder)convertView.getTag();
		}
		// tag is final so the anonymous listener below can capture the item for this position.
		final BookTag tag = tags.get(position);
		holder.nameView.setText(tag.getName());
		holder.countView.setText(tag.getCount() +"本");
		// The listener goes on the container rather than the whole row and is replaced on every
		// bind, so recycled rows open their current tag.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Uses the same launch as the grid adapter: kind "tag", the id as a string, and
				// the official flag true only when its text parses as true.
				CategoryBookListActivity.startFromCategory(context, "tag", tag.getId()+"", tag.getName(), Boolean.parseBoolean(tag.getOfficial()),"");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
			
		});
		return convertView;
	}
	
	public void setTags(List<BookTag> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	class BookTagListHolder {
		View container;
		TextView nameView;
		TextView countView;
	}
}
