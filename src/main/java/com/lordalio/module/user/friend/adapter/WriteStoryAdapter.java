/*
 * Shows WriteStory items as a grid of fixed-size cards, each a cover image with a title below. The
 * constructor computes one card width from the screen width, and getView applies it to each newly
 * inflated card with a cover 1.3333 times as tall as it is wide, plus 40 dp for the title.
 * setStories replaces the whole content, and layout resources come from the ixneren library's R
 * class.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.db.model.WriteStory;

import java.util.ArrayList;
import java.util.Collection;

public class WriteStoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<WriteStory> stories = new ArrayList<WriteStory>();
	/**
	 * Used only to divide the available width; the grid's own column count is set elsewhere.
	 */
	private int columnCount = 3;
	private int itemWidth = 0;
	private Context context;
	
	public WriteStoryAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		int screenWidth = DisplayUtil.getScreenSize(context)[0];
		// For example, a 1080 px screen at density 3 takes off 216 px for 72 dp, giving (1080 -
		// 216) / 3 = 288 px per card.
		itemWidth = (screenWidth - DisplayUtil.dip2px(this.context, 72)) / columnCount;
	}
	
	public void setStories(Collection<WriteStory> stories) {
		this.stories.clear();
		// Items are copied into the adapter's own list, so later changes to the caller's
		// collection are not seen until setStories is called again.
		this.stories.addAll(stories);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stories == null ? 0 : stories.size();
	}

	@Override
	public Object getItem(int position) {
		return stories == null ? null : stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		View result;
		// Sizes are applied only when inflating, because reused views already carry them.
		if (convertView == null) {
			holder = new GridItemHolder();
			result = inflater.inflate(R.layout.list_item_write, null);
			holder.container = (RelativeLayout)result.findViewById(R.id.card_view_write_story);
			holder.coverView = (ImageView) result.findViewById(R.id.iv_cover);
			holder.titleView = (TextView) result.findViewById(R.id.tv_title);
			ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
			layoutParams.width = itemWidth;
			// With a 288 px card at density 3: (int)(288 * 1.3333) = 383, plus 120 px for 40 dp,
			// gives 503 px.
			layoutParams.height = (int)(itemWidth*1.3333)+DisplayUtil.dip2px(context, 40);
			holder.container.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams layouts = holder.coverView.getLayoutParams();
			layouts.width = itemWidth;
			layouts.height =  (int)(itemWidth*1.3333);
			holder.coverView.setLayoutParams(layouts);
			result.setTag(holder);
		}else{
			holder = (GridItemHolder)convertView.getTag();
			result = convertView;
		}
		WriteStory story = (WriteStory)getItem(position);
		// The cover is loaded as a background image, with a default drawable for missing or failed
		// URLs.
		ImageLoadUtil.displayBackgroundImage(holder.coverView, story.getCover_url(), R.drawable.write_book_default);
		holder.titleView.setText(story.getName());
		return result;
	}
	
	private class GridItemHolder {
		private ImageView coverView;
		private TextView titleView;
		ViewGroup container;
	}

}
