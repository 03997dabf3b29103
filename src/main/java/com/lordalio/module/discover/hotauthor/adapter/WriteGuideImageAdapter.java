/*
 * Shows a list of guide images, each loaded from the guide's publicize URL, with an optional cap
 * on how many are shown. setGuides replaces the data and addGuides appends to it, and both refresh
 * the view. getCount applies the cap, so the list never asks for positions past it.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;

import java.util.ArrayList;
import java.util.List;

public class WriteGuideImageAdapter extends BaseAdapter {

	/**
	 * -1 means no cap, and any other value limits getCount. For example, 7 guides with maxCount 5
	 * give 5 rows, while 3 guides give 3.
	 */
	private int maxCount = -1;
	private LayoutInflater inflater = null;
	private ArrayList<HotAuthorWriteGuide> guides = new ArrayList<HotAuthorWriteGuide>();
	private Context context;
	public WriteGuideImageAdapter(Context context, int max){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void addGuides(List<HotAuthorWriteGuide> data){
		guides.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void setGuides(List<HotAuthorWriteGuide> data){
		// null leaves the current images in place, while an empty list clears them.
		if(data == null) return;
		guides.clear();
		if(data.size() > 0){
			guides.addAll(data);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int size = (guides == null) ? 0 : guides.size();
		if((maxCount != -1) && (size > maxCount)){
			size = maxCount;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return guides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotAuthorWriteGuide guide = guides.get(position);
		GuideImageViewHolder holder = null;
		if(convertView == null){
			holder = new GuideImageViewHolder();
			convertView = inflater.inflate(R.layout.activity_hotauthor_listitem_banner_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.iv_guide_icon);
			convertView.setTag(holder);
		}else{
			holder = (GuideImageViewHolder)convertView.getTag();
		}
		
		if(guide != null){
			// The image is set again on every call, so a recycled row loads the current guide's
			// picture.
			ImageLoadUtil.displayImage(holder.imageView, guide.getPublicize_url(), R.drawable.book_homepage_top_bg, true, true);
		}
		return convertView;
	}

	/**
	 * 设置最大图片数
	 * @param count
	 */
	public void setMaxCount(int count){
		// Setting the cap does not call notifyDataSetChanged, so it takes effect on the next
		// refresh or data change.
		this.maxCount = count;
	}

	private class GuideImageViewHolder{
		private ImageView imageView;
	}
}
