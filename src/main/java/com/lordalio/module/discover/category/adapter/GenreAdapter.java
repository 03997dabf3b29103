/*
 * Renders one category's genre details as grid cells, laid out like the book tags: the name, a
 * right divider dropped on every fourth cell, and red text for the genre matching the selected id.
 * With no TagSelectListener, a click opens the genre's home screen by id and name. With a listener
 * set, the click is only reported to the analytics tracker, because the listener takes a BookTag
 * and is not called here.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.category.listener.TagSelectListener;
import com.lordalio.module.zhaomi.ZhaomiHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends ViewHolderAdapter<GenreDetail>{
	
	private TagSelectListener listener;
	private int selectedId;
	
	public GenreAdapter(Context context, Category category, TagSelectListener listener, int selectedId) {
		// Data comes from the category's genre details; the category itself is not kept.
		this(context, category.getGenreDetails(), R.layout.item_tag);
		this.listener = listener;
		this.selectedId = selectedId;
	}

	@Override
	public void updateData(List<GenreDetail> datas) {
		mDatas.clear();
		mDatas.addAll(datas == null ? new ArrayList<GenreDetail>() : datas);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, GenreDetail genre) {
		TextView tagText = (TextView) holder.getView(R.id.tv_tag);
		tagText.setText(genre.getName());
		// Zero-based positions 3, 7 and 11 end a row of four, so their right divider is hidden and
		// all other cells show it.
		if ((holder.getPosition() + 1) % 4 == 0 && holder.getPosition() != 0) {
			holder.getView(R.id.right_divider).setVisibility(View.GONE);
		}
		else {
			holder.getView(R.id.right_divider).setVisibility(View.VISIBLE);
		}
		if (genre.getId() == selectedId) {
			tagText.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}
		else {
			tagText.setTextColor(mContext.getResources().getColor(
					R.color.textGray));
		}
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (listener == null) {
					ZhaomiHomeActivity.launch(mContext, genre.getId(),
							genre.getName());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public GenreAdapter(Context context, List<GenreDetail> datas, int layoutId) {
		super(context, datas, layoutId);
	}

}
