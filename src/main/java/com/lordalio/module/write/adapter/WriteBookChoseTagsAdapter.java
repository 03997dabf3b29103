/*
 * Shows official tags first and user tags after them. Official tags get white text on one
 * background; the others take colors and backgrounds from parallel arrays, cycled by position
 * counted from the first user tag. updateDataset rebuilds the list in place and refreshes the
 * view.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

import java.util.ArrayList;
import java.util.List;

public class WriteBookChoseTagsAdapter extends BaseAdapter {

	private List<String> officalTags;
    /**
     * updateDataset clears and refills this list in place, so the list given to the constructor is
     * changed by it and must not be null.
     */
    private List<String> dataset = new ArrayList<String>();
	private Context context;
	
	private String OFFICAL_TAG_TEXT_COLOR = "#FFFFFF";
	private int OFFICAL_TAG_BG = R.drawable.shape_write_tag_bg_0;
	
	/**
	 * Becomes true once a non-empty official list is given; updateDataset never sets it back to
	 * false.
	 */
	private boolean hasOfficalTag = false;
	private String[] OTHER_TAG_TEXT_COLOR = new String[] { "#EA3C43","#EA3C43", "#EA3C43" };
	private int[] OTHER_TAG_BG = new int[]{R.drawable.shape_write_tag_bg_1,R.drawable.shape_write_tag_bg_1,R.drawable.shape_write_tag_bg_1};
	
	public WriteBookChoseTagsAdapter(Context ctx, List<String> dataset) {
		this.context = ctx;
		this.dataset = dataset;
	}
	
	public void updateDataset(List<String> officalTags, List<String> tagList){		
		this.officalTags = officalTags;
		if(officalTags != null && officalTags.size() > 0){			
			hasOfficalTag = true;
		}
		dataset.clear();
		// Both lists must be non-null here. Official tags go first so that the position offset in
		// getView lines up.
		dataset.addAll(officalTags);
		dataset.addAll(tagList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private String getOtherTagColor(int i){
		// The index wraps around the array length; with three entries, index 4 gives entry 1.
		int index = i % OTHER_TAG_TEXT_COLOR.length;
		return OTHER_TAG_TEXT_COLOR[index];
	}
	
	private int getOtherTagBgResId(int i){
		// This uses the text-color array's length for the background array, so both arrays must be
		// the same length (three entries each here).
		int index = i % OTHER_TAG_TEXT_COLOR.length;
		return OTHER_TAG_BG[index];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_book_tags, null);
			holder.tag = (TextView) convertView.findViewById(R.id.tv_book_tag_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String tagText = dataset.get(position);
		holder.tag.setText(tagText);
		// Any tag whose text equals an official tag is styled as official, even if it comes from
		// the user list.
		if(officalTags != null && officalTags.size() > 0 && officalTags.contains(tagText)) {
			holder.tag.setTextColor(Color.parseColor(OFFICAL_TAG_TEXT_COLOR));
			holder.tag.setBackgroundResource(OFFICAL_TAG_BG);
		} else {
			// The index is counted from the first user tag and clamped at 0. For example, with 2
			// official tags, position 3 gives index 1 and so entry 1 of each array.
			int index = position;
			if (hasOfficalTag) {
				index = index - officalTags.size();
				if(index < 0){
					index = 0;
				}
			}
			holder.tag.setTextColor(Color.parseColor(getOtherTagColor(index)));
			holder.tag.setBackgroundResource(getOtherTagBgResId(index));
		}
		return convertView;
	}
	
	class ViewHolder {
	    TextView tag;
	}
}
