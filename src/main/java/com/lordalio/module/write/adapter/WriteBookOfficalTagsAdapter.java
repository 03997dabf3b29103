/*
 * Shows a fixed list of tag names as toggle buttons and marks the ones in the checked list. The
 * adapter copies both lists into its own CopyOnWriteArrayLists, so later changes to the caller's
 * lists have no effect until the matching update method is called again. Each update replaces the
 * whole list and then asks the list view to redraw.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.lordalio.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WriteBookOfficalTagsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled by copying, never by keeping the caller's reference; it gives the row order.
	 */
	private CopyOnWriteArrayList<String> dataset = new CopyOnWriteArrayList<String>();
	/**
	 * Tag names to draw as checked; matching is exact string equality against dataset entries.
	 */
	private CopyOnWriteArrayList<String> checkedItems = new CopyOnWriteArrayList<String>();
	
	public WriteBookOfficalTagsAdapter(Context context,List<String> dataset) {
		this.context = context;
		this.dataset.addAll(dataset);
	}
	
	public void updateDataset(List<String> dataset){
		this.dataset.clear();
		this.dataset.addAll(dataset);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole checked set, so passing an empty list unchecks every row on the next
	 * redraw.
	 */
	public void updateCheckedItems(List<String> tagNames){
		this.checkedItems.clear();
		this.checkedItems.addAll(tagNames);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset==null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset==null?null:dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_write_book_tag_offical,null);
			holder.tag = (ToggleButton) convertView.findViewById(R.id.toggle_label_write_offical_tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final String tagName = dataset.get(position);
		// On and off text are both the tag name, so the label stays the same whichever state the
		// toggle is in.
		holder.tag.setTextOn(tagName);
		holder.tag.setTextOff(tagName);
		// Both branches reset checked state and colour, so a recycled row never keeps the look of
		// the tag it showed before: white text when checked, grey otherwise.
		if(checkedItems!=null && checkedItems.size()>0){
			if(checkedItems.contains(tagName)){
				holder.tag.setChecked(true);
				holder.tag.setTextColor(Color.parseColor("#FFFFFF"));
			}else{
				holder.tag.setChecked(false);
				holder.tag.setTextColor(Color.parseColor("#606060"));
			}
		}else{
			holder.tag.setChecked(false);
			holder.tag.setTextColor(Color.parseColor("#606060"));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ToggleButton tag;
	}

}
