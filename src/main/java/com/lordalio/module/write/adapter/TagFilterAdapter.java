/*
 * Lists book tags as clickable labels and highlights those whose name is in the selected-name
 * list. Tag and selection data are copied into copy-on-write lists, so the caller's lists are not
 * kept. setSelectedTags replaces the selection and redraws. A tap on a label posts a
 * WriteSetTagClickEvent carrying the tag name on the default EventBus. The tap leaves the
 * selection unchanged; the selection changes only through setSelectedTags.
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
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.message.write.WriteSetTagClickEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类补充adapter
 *
 */
public class TagFilterAdapter extends BaseAdapter {

    private CopyOnWriteArrayList<BookTags.Tag> tags = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> selectedTags = new CopyOnWriteArrayList<>();
    private Context context;

    /**
     * Both lists must be non-null, since addAll is called on them; only their contents are kept.
     */
    public TagFilterAdapter(Context context, List<BookTags.Tag> tags, List<String> selectedTags) {
        this.context = context;
        this.tags.addAll(tags);
        this.selectedTags.addAll(selectedTags);
    }

    /**
     * The list must be non-null; the selection list is emptied and refilled in place, and the list
     * is then redrawn.
     */
    public void setSelectedTags(List<String> tags){
        this.selectedTags.clear();
        this.selectedTags.addAll(tags);
        notifyDataSetChanged();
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

    static class TagViewHolder {
        TextView label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView = null;
        TagViewHolder holder;
        if (convertView == null) {
            holder = new TagViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.item_select_label, null);
            holder.label = (TextView) contentView.findViewById(R.id.text_tag_label);
            contentView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
            contentView = convertView;
        }
        String tagName = tags.get(position).name;
        holder.label.setText(tagName);
        // A new listener is made on every bind, so a recycled label posts the name it now shows
        // rather than the name it showed first.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new WriteSetTagClickEvent(tagName));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Every branch sets the selected state, the text colour and the background, because a
        // recycled view keeps whatever the previous row left on it. Selected names get the common
        // colour and the select drawable. Other names, and all names when the selection is empty,
        // get grey text and the normal drawable.
        if(selectedTags != null && selectedTags.size() >0){
            if(selectedTags.contains(tagName)){
                holder.label.setSelected(true);
                holder.label.setTextColor(context.getResources().getColor(R.color.common_color));
                holder.label.setBackground(context.getResources().getDrawable(R.drawable.write_set_left_tag_select));
            }else {
                holder.label.setSelected(false);
                holder.label.setTextColor(Color.parseColor("#606060"));
                holder.label.setBackground(context.getResources().getDrawable(R.drawable.write_set_left_tag_normal));
            }
        }else{
            holder.label.setSelected(false);
            holder.label.setTextColor(Color.parseColor("#606060"));
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.write_set_left_tag_normal));
        }
        return contentView;
    }
}
