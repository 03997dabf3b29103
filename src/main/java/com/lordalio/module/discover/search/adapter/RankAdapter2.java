/*
 * Lists ranked strings in a BaseAdapter, numbering each row from 1 and marking the first three
 * with crown images. setItems replaces the contents and asks the list to redraw. getView reuses
 * rows through a RankViewHolder stored as the view's tag.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.R;

import java.util.ArrayList;
import java.util.Collection;

public class RankAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater; 
	
	private ArrayList<String> items;
	
	public RankAdapter2(Context context) {
		this.context=context;
		this.inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	

	/**
	 * The list is created on the first call and cleared on later ones, so the adapter keeps a
	 * single list. The items argument must not be null, because addAll rejects null.
	 */
	public void setItems(Collection<String> items) {
		if(this.items==null){
			this.items=new ArrayList<String>();
		}else{
			this.items.clear();
		}
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Before the first setItems call, the adapter reports no rows.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (convertView == null) {
			holder = new RankViewHolder();	
			// The row is inflated with no parent, so layout params on the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.list_item_rank, null);
			holder.titleView=(TextView) convertView
					.findViewById(R.id.title);
			holder.rankView=(TextView) convertView
					.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		
		String item = items.get(position);
		holder.position=position;
		holder.titleView.setText(item);
		// The rank is one-based: position 0 shows 1, and position 9 shows 10.
		holder.rankView.setText(String.format("%s", position+1));
		if(position==0){
			holder.rankView.setBackgroundResource(R.mipmap.icon_discover_search_crown);
			holder.rankView.setTextColor(context.getResources().getColor(R.color.white));
		}else if(position==1){
			holder.rankView.setBackgroundResource(R.mipmap.icon_discover_search_crown_silver);
			holder.rankView.setTextColor(context.getResources().getColor(R.color.white));
		}else if(position==2){
			holder.rankView.setBackgroundResource(R.mipmap.icon_discover_search_crown_copper);
			holder.rankView.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.rankView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			holder.rankView.setTextColor(context.getResources().getColor(R.color.text_color_99));
		}
		return convertView;
	}
	
	private class RankViewHolder{
		int position;
		private TextView titleView;
		private TextView rankView;
	}
}
