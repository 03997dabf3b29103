/*
 * Shows one category's tags as grid cells, coloring the selected tag orange and drawing vertical
 * dividers between cells. A tap goes to the callback given by the group adapter, or, when there is
 * none, opens the tag's book list directly with the category title attached.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.category.callback.CategoryItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagItemAdapter extends CommonAdapter<BookTag> {

	private Category category;
	private int selectedTagId;
	private CategoryItemClickCallback callback;

	public CategoryTagItemAdapter(Context context, Category category, 
			CategoryItemClickCallback callback, int selectedTagId) {
		// The category must be non-null, since its items are read here first.
		this(context, category.getItems(), R.layout.item_category_tag_detail);
		this.category = category;
		this.callback = callback;
		this.selectedTagId = selectedTagId;
	}
	
	public CategoryTagItemAdapter(Context context, List<BookTag> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void updateData(List<BookTag> list) {
		this.mDatas.clear();
		this.mDatas.addAll(list == null ? new ArrayList<BookTag>() : list);
		this.notifyDataSetChanged();
	}
	
	public void appendData(List<BookTag> mDatas) {
		if (mDatas != null) {
			this.mDatas.addAll(mDatas);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, final BookTag itemData) {
		TextView tvTagName = (TextView)commonViewHolder.getView(R.id.tv_tag_name);
		tvTagName.setText(itemData.getName());
		// Assumes four cells per row: positions 3, 7 and 11 end a row and lose their divider,
		// while every other cell shows it again, which a recycled view needs.
		if ((commonViewHolder.getPosition() + 1) % 4 == 0 && commonViewHolder.getPosition() != 0) {
			commonViewHolder.getView(R.id.view_vertical_divide_line).setVisibility(View.GONE);
		} else {
			commonViewHolder.getView(R.id.view_vertical_divide_line).setVisibility(View.VISIBLE);
		}
		// Matching is by id, so only a tag whose id equals the selected id turns orange; an id no
		// tag has leaves all black.
		if (itemData.getId() == this.selectedTagId) {
			tvTagName.setTextColor(this.mContext.getResources().getColor(R.color.tangyuan_main_orange));
		} else {
			tvTagName.setTextColor(this.mContext.getResources().getColor(R.color.tangyuan_text_black));
		}
		commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the book list with type "tag", the id as a string and the official flag
				// parsed from its string form.
				if (callback == null) {
					CategoryBookListActivity.startFromCategory(
							mContext, "tag", "" + itemData.getId(), itemData.getName(), 
							Boolean.parseBoolean(itemData.getOfficial()), category.getTitle());
				} else {
					callback.done(category.getTitle(), itemData);
				}
			}
		});
	}

}
