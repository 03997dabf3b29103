/*
 * Renders one category's book tags as grid cells. Each cell shows the tag name and a right
 * divider, which is dropped on every fourth cell. The tag whose id equals the preselected id gets
 * red text. The Category-taking constructor takes the tag list from the category and keeps the
 * category for its title. A click hands the tag and the category title to the TagSelectListener.
 * With no listener, the click opens the book list for that tag instead. In both cases the click is
 * then reported to the analytics tracker.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.category.listener.TagSelectListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookTagAdapter extends ViewHolderAdapter<BookTag> {

	private TagSelectListener listener;
	private int selectedId;
	private Category category;

	public BookTagAdapter(Context context, Category category,
			TagSelectListener listener, int selectedId) {
		// category must be non-null: its items become the data list, and its title is read again
		// on every click.
		this(context, category.getItems(), R.layout.item_tag);
		this.category = category;
		this.listener = listener;
		this.selectedId = selectedId;
	}

	@Override
	public void updateData(List<BookTag> datas){
		// A null list empties the adapter instead of throwing, and the grid is redrawn either way.
		mDatas.clear();
		mDatas.addAll(datas == null ? new ArrayList<BookTag>() : datas);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, final BookTag tag) {
		TextView tagText = (TextView) holder.getView(R.id.tv_tag);
		tagText.setText(tag.getName());
		// Positions are zero-based, so positions 3, 7 and 11 (the 4th, 8th and 12th cells) end a
		// row of four and hide their right divider. Every other cell shows it.
		if ((holder.getPosition() + 1) % 4 == 0 && holder.getPosition() != 0) {
			holder.getView(R.id.right_divider).setVisibility(View.GONE);
		} else {
			holder.getView(R.id.right_divider).setVisibility(View.VISIBLE);
		}
		if (tag.getId() == selectedId) {
			tagText.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			tagText.setTextColor(mContext.getResources().getColor(
					R.color.textGray));
		}
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Without a listener the click navigates. The tag id is passed as a string, and
				// the official flag is parsed so that anything other than "true" (in any letter
				// case) counts as false.
				if (listener == null) {
					CategoryBookListActivity.startFromCategory(mContext,
							"tag", "" + tag.getId(), tag.getName(),Boolean.parseBoolean(tag.getOfficial()),category.getTitle());
				} else {
					listener.onTagSelected(category.getTitle(), tag);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public BookTagAdapter(Context context, List<BookTag> datas, int layoutId) {
		super(context, datas, layoutId);
	}
}
