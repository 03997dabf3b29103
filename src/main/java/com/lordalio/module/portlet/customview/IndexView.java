/*
 * A grid of icon links with a transparent selector and 8 dp of bottom padding. bindPortlet fills
 * it with an explicit column count plus tracking info, and setData fills it with a column count of
 * half the list size.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.portlet.adapter.ImageLinkGridAdapter;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页5大切换功能
 *
 */
public class IndexView extends WrapContentGridView {
	private ImageLinkGridAdapter adapter;
	
	public IndexView(Context context) {
		super(context);
		adapter = new ImageLinkGridAdapter(getContext());
		this.setAdapter(adapter);
		setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		setPadding(0,0,0,DisplayUtil.dip2px(getContext(), 8));
	}
	
	public void bindPortlet(ArrayList<ImageLink> data ,int numColumns, HomePortletResult.BookInfo bookInfo, String unique_key){
		this.setNumColumns(numColumns);
		// The adapter always receives a fixed 5, whatever numColumns is passed.
		adapter.bindDataWithTrack(data, 5, bookInfo, unique_key);
	}
	
	public void setData(List<ImageLink> data){
		// Ten items give 5 columns, which is two rows; data must not be null.
		this.setNumColumns(data.size()/2);
		adapter.updateData(data);
	}
}
