/*
 * Shows tag labels in a list. Selected tags get white text on the selected background; the rest
 * get a colour and background picked by cycling through fixed arrays. updateTags rebuilds the list
 * with the selected tags first and the other tags after them. It also sets a flag so that
 * unselected rows count their colour index from the end of the selected block. getView reuses
 * recycled rows through a holder.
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

/**
 * 分类补充adapter
 *
 */
@Deprecated
public class ColorTagAdapter extends BaseAdapter {

    private List<String> tags = new ArrayList<String>();
    private List<String> selectedTags; //已选择的标签
    private Context context;
    private int selectedBackground = R.drawable.selected_tag_background;
    private String selectedTextColor = "#FFFFFF";
    /**
     * Set to true once a non-empty selection arrives and never reset in this class; it decides
     * whether getView offsets indexes by the selection size.
     */
    private boolean hasSelected = false;

    private String[] colors = new String[]{
            "#EA3C43", "#EA3C43", "#EA3C43",
    };

    private int[] backgrounds = new int[]{
            R.drawable.select_tag_area_one, R.drawable.select_tag_area_one, R.drawable.select_tag_area_one};

    public ColorTagAdapter(Context context,List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    private String pickColor(int position) {
        return colors[position % colors.length];
    }

    /**
     * selectedTags must be non-null, because it is added to the list. The list given to the
     * constructor is cleared and refilled in place, so the caller's list changes too.
     */
    public void updateTags(List<String> selectedTags, List<String> tags){
        this.selectedTags = selectedTags;
        if(selectedTags != null && selectedTags.size() >0){
            hasSelected = true;
        }
        this.tags.clear();
        this.tags.addAll(selectedTags);
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    /**
     * Uses colors.length as the modulus; both arrays have three entries, so index 4 gives 4 % 3 =
     * 1.
     */
    private int pickBackground(int position) {
        return backgrounds[position % colors.length];
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ColorTagViewHolder {
        TextView label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView = null;
        ColorTagViewHolder holder;
        if (convertView == null) {
            holder = new ColorTagViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.item_color_tag, null);
            holder.label = (TextView) contentView.findViewById(R.id.text_tag_label);
            contentView.setTag(holder);
        } else {
            holder = (ColorTagViewHolder) convertView.getTag();
            contentView = convertView;
        }
        String tagName = tags.get(position);
        holder.label.setText(tagName);
        if(selectedTags != null && selectedTags.size() >0 && selectedTags.contains(tagName)){
            holder.label.setTextColor(Color.parseColor(selectedTextColor));
            holder.label.setBackgroundResource(selectedBackground);
        }else{
            // When there is a selection, an unselected row subtracts the selection size from its
            // position, clamped at 0, so the first unselected tag gets colour index 0. Example:
            // with two selected tags, row 3 gives index 1. Without a selection the row position is
            // the index.
            final int index = hasSelected ? position - selectedTags.size() >=0 ? position - selectedTags.size() : 0 : position;
            holder.label.setTextColor(Color.parseColor(pickColor(index)));
            holder.label.setBackgroundResource(pickBackground(index));
        }
        return contentView;
    }
}
