/*
 * Lists category groups, each a title over a nested grid of its tags. convert builds a new
 * CategoryTagItemAdapter for every row and hands it the click callback and the currently selected
 * tag id, so highlighting and tap handling live in that inner adapter.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;

import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.discover.category.callback.CategoryItemClickCallback;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagGroupAdapter extends CommonAdapter<Category> {

	private boolean isInDialog;
	/**
	 * Read only in convert, so a change through changeSelectedTagId shows on screen only when rows
	 * are bound again, such as after notifyDataSetChanged.
	 */
	private int selectedTagId;
	private CategoryItemClickCallback callback;

	public CategoryTagGroupAdapter(Context context, List<Category> mDatas, 
			CategoryItemClickCallback callback, boolean isInDialog, int selectedTagId) {
		this(context, mDatas, R.layout.item_category_tag);
		this.callback = callback;
		this.isInDialog = isInDialog;
		this.selectedTagId = selectedTagId;
	}
	
	private CategoryTagGroupAdapter(Context context, List<Category> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	public void changeSelectedTagId(int selectedTagId){
		this.selectedTagId = selectedTagId;
	}
	
	@Override
	public void updateData(List<Category> list) {
		this.mDatas.clear();
		// A null list clears the groups instead of throwing.
		this.mDatas.addAll(list == null ? new ArrayList<Category>() : list);
		this.notifyDataSetChanged();
	}
	
	public void appendData(List<Category> mDatas) {
		if (mDatas != null) {
			this.mDatas.addAll(mDatas);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, Category itemData) {
		commonViewHolder.setText(R.id.tv_category_name, itemData.getTitle());
		WrapContentGridView gridView = (WrapContentGridView)commonViewHolder.getView(R.id.grid_category_tag);
		CategoryTagItemAdapter tagItemAdapter = new CategoryTagItemAdapter(mContext, itemData, callback, selectedTagId);
		gridView.setAdapter(tagItemAdapter);
		// When shown inside a dialog, the divider under each group is hidden.
		if (this.isInDialog) {
			commonViewHolder.getView(R.id.view_divide_line).setVisibility(View.GONE);
		}
	}

}
