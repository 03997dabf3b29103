/*
 * Lists categories, each row showing the category title above a nested grid of its entries. A
 * category whose tag type is "tag_book" gets a BookTagAdapter, and any other type gets a
 * GenreAdapter. Both receive this adapter's listener and selected id. The class is marked
 * deprecated.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.category.listener.TagSelectListener;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CategoryAdapter extends ViewHolderAdapter<Category> {
	
	private boolean hideDivider;
	private TagSelectListener listener;
	private int selectedId;

	private CategoryAdapter(Context context, List<Category> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	
	public CategoryAdapter(Context context, List<Category> datas, TagSelectListener listener,  boolean hideDivider, int selectedId) {
		this(context, datas, R.layout.item_typetag);
		this.listener = listener;
		this.hideDivider = hideDivider;
		this.selectedId = selectedId;
	}
	
	/**
	 * Rows bound after this call take the new id. Rows already bound keep the old highlight until
	 * they are bound again.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
	
	@Override
	public void updateData(List<Category> datas) {
		mDatas.clear();
		mDatas.addAll(datas == null ? new ArrayList<Category>() : datas);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, final Category category) {
		holder.setText2(R.id.tv_type_tag_text, category.getTitle());
		GridView tagView = (WrapContentGridView) holder
				.getView(R.id.tag_gridview);
		// getTag_type must be non-null here. Every type other than "tag_book" falls through to the
		// genre grid.
		if (category.getTag_type().equals("tag_book")) {
			tagView.setAdapter(new BookTagAdapter(mContext, category, listener,
					selectedId));
		}
		else { 
			tagView.setAdapter(new GenreAdapter(mContext, category, listener,
					selectedId));
		}
		// The divider is hidden only when hideDivider was set at construction.
		if (hideDivider) {
			holder.getView(R.id.divider).setVisibility(View.GONE);
		}
	}

}
