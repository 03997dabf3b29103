package com.lordalio.module.tag.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags below the grid of the all-tags page, one per row with its picture, name and
 * description, at full height inside the page's scroll view. A row opens its tag.
 */
public class TagListView extends ListView {

	private final List<BookTag> tags = new ArrayList<BookTag>();
	private TagAdapter adapter;

	public TagListView(Context context) {
		super(context);
		initView();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		adapter = new TagAdapter();
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookTag tag = tags.get(position);
				Intent intent = new Intent(getContext(), TagDetailActivity.class);
				intent.putExtra("tagid", "" + tag.getId());
				intent.putExtra("tagtitle", tag.getName());
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Measured with all rows laid out, since the page scrolls, not the list.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * The tags are copied, so later changes to the caller's list do not show until this is
	 * called again.
	 */
	public void loadData(List<BookTag> data) {
		tags.clear();
		tags.addAll(data);
		adapter.notifyDataSetChanged();
	}

	private class TagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.story_tag_grid_item, parent, false);
			}
			BookTag tag = tags.get(position);
			((TextView) convertView.findViewById(R.id.tv1)).setText(tag.getName());
			((TextView) convertView.findViewById(R.id.tv2)).setText(tag.getDescription());
			ImageLoadUtil.loadBackgroundImage(getContext(), (ImageView) convertView.findViewById(R.id.iv1),
					tag.getCoverUrl(), R.drawable.default_pic_160_160);
			return convertView;
		}
	}
}
