/*
 * Lays out the discover page's tags in a grid that grows to fit all its rows instead of scrolling,
 * which suits placement inside a scrolling parent. The grid keeps its own list of tags. loadData
 * copies the caller's tags into that list and notifies the inner TagAdapter, which reads the list
 * directly for count, items and binding. Each cell shows a tag's name and count. The first six
 * positions get fixed background colors. A click opens TagDetailActivity with the tag's id and
 * name.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面的标签 GridView
 */

public class DiscoverGridView extends GridView {

	/**
	 * Owned by this view and changed only in place, so TagAdapter always sees the current
	 * contents.
	 */
	private List<BookTag> mTagsData = new ArrayList<BookTag>();
	private TagAdapter mTagAdapter;

	private Context ctx;

	public DiscoverGridView(Context context) {
		super(context);
		ctx = context;
		initView();

	}

	public DiscoverGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is shifted right by 2 because MeasureSpec keeps the mode in the top two bits;
		// AT_MOST with this huge size makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void initView() {
		mTagAdapter = new TagAdapter(ctx);
		this.setAdapter(mTagAdapter);
	}

	public void loadData(List<BookTag> mTagsData) {
		// The tags are copied instead of keeping the caller's reference, so the caller's later
		// changes do not show until loadData is called again.
		this.mTagsData.clear();
		this.mTagsData.addAll(mTagsData);
		mTagAdapter.notifyDataSetChanged();
	}

	class TagAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public TagAdapter(Context ctx) {
			this.context = ctx;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mTagsData.size();
		}

		public Object getItem(int position) {
			return mTagsData.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the item id; the ids are not stable.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder = null;
			final BookTag tag = mTagsData.get(position);
			// New cells are inflated and their child views looked up once, then kept in an
			// ItemHolder tag for recycled cells.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = mInflater.inflate(R.layout.story_tag_grid_item,
						null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
				holder.countView = (TextView) convertView.findViewById(R.id.tv2);
				holder.rootView = convertView.findViewById(R.id.rootView);
				ViewUtil.setImageSize(context, holder.iv,0.3);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if (tag != null) {
				holder.position = position;
				// Only positions 0 to 5 get a color here; for other positions no background is set
				// in this method.
				if (holder.position == 0) {
					holder.iv.setBackgroundColor(Color.rgb(153, 204, 204));
				} else if (holder.position == 1) {
					holder.iv.setBackgroundColor(Color.rgb(224, 192, 224));
				} else if (holder.position == 2) {
					holder.iv.setBackgroundColor(Color.rgb(255, 204, 177));
				} else if (holder.position == 3) {
					holder.iv.setBackgroundColor(Color.rgb(153, 204, 153));
				} else if (holder.position == 4) {
					holder.iv.setBackgroundColor(Color.rgb(206, 206, 231));
				} else if (holder.position == 5) {
					holder.iv.setBackgroundColor(Color.rgb(255, 204, 204));
				}
				holder.nameView.setText(tag.getName());
				holder.countView.setText(tag.getCount());
				// The listener is set again on every bind, so a recycled cell opens the tag for
				// its current position.
				holder.rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								TagDetailActivity.class);
						// Appending "" turns the id into a String extra.
						intent.putExtra("tagid", tag.getId() + "");
						intent.putExtra("tagtitle", tag.getName());
						context.startActivity(intent);
					}
				});
			}
			return convertView;
		}

		private class ItemHolder {
			private ImageView iv;
			private TextView nameView;
			private TextView countView;
			private View rootView;
			int position;
		}

	}

}
