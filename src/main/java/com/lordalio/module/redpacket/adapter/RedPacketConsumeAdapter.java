/*
 * List adapter for red-packet consumption records, used by the open-records screen; each row shows
 * a description and a formatted receive time. setItems replaces the contents and addItems appends,
 * which match the screen's refresh and load-more paths, and both notify the list. Rows are
 * recycled through a ConsumeViewHolder stored in the view tag.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.RedPacketConsumeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedPacketConsumeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until the first setItems or addItems call, and counted as empty until then.
	 */
	private List<RedPacketConsumeItem> items;
	
	public RedPacketConsumeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void addItems(Collection<RedPacketConsumeItem> itemList) {
		if (items == null) {
			items = new ArrayList<RedPacketConsumeItem>();
		}
		items.addAll(itemList);
		this.notifyDataSetChanged();
	}
	
	public void setItems(Collection<RedPacketConsumeItem> itemList) {
		if (items == null) {
			items = new ArrayList<RedPacketConsumeItem>();
		} else {
			items.clear();
		}
		items.addAll(itemList);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ConsumeViewHolder{
    	TextView descText; //描述
    	TextView timeText; //时间
    	View divider;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ConsumeViewHolder holder;
		
		if(view == null){
			holder = new ConsumeViewHolder();
        	view = inflater.inflate(R.layout.item_redpacket_consume,null);    		
        	holder.descText = (TextView) view.findViewById(R.id.tv_desc);    
        	TextView coinsText = (TextView) view.findViewById(R.id.tv_consume_coins);
        	holder.timeText = (TextView)view.findViewById(R.id.tv_consume_time);
        	holder.divider = view.findViewById(R.id.divider);
        	
            view.setTag(holder);
        }else{
        	holder = (ConsumeViewHolder) view.getTag();
        }
		
		// Only the last row hides its divider. The else branch restores the divider on a recycled
		// view that was last before more items were appended.
		if(position == getCount() - 1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
        	holder.divider.setVisibility(View.VISIBLE);
        }
		
		RedPacketConsumeItem item = items.get(position);
		
		holder.descText.setText(item.getDesc());
		// The receive time value goes through the same date formatter the app uses for book update
		// times.
		holder.timeText.setText(DateFormatUtil.formatStoryNewbookUpdateTime(item.getReceive_time_value()));
		
		return view;
	}

}
