/*
 * Feeds a grid with emoticon cells from a list of EmoticonItem. Each cell falls into one of three
 * kinds: the delete key (matched by its drawable id), a blank filler (no name), or a real
 * emoticon. Only real emoticons keep the cell's original background and carry their item in the
 * icon's tag. Blank and delete cells have both cleared. Subclasses reuse the inflater, items and
 * count fields.
 */
package com.lordalio.module.emoticon;

import com.lordalio.R;
import android.content.Context;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter{
	protected LayoutInflater inflater;
	protected List<EmoticonItem> items;

	/**
	 * The count is fixed in the constructor from items.size(). Items added to or removed from the
	 * list afterwards are not reflected in getCount.
	 */
	protected int count = 0;

	public EmoticonAdapter(Context context, List<EmoticonItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		count = items.size();
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonItem item = items.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_iv_face);
			// The layout's own background is captured once, at inflation. Blank and delete cells
			// set the background to null, so a recycled view needs this copy to get it back.
			viewHolder.background = convertView.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (item.getResId() == R.drawable.w_sticker_del) {
			convertView.setBackgroundDrawable(null);
			viewHolder.iconView.setTag(null);
			viewHolder.iconView.setImageResource(item.getResId());
		} else if (TextUtils.isEmpty(item.getName())) {
			// Blank filler items have resId 0 and no name. They are drawn as empty cells whose
			// icon has no tag.
			convertView.setBackgroundDrawable(null);
			viewHolder.iconView.setTag(null);
			viewHolder.iconView.setImageDrawable(null);
		} else {
			// Restores the background and tags the icon with the item. Reading an icon's tag gives
			// the emoticon for real cells and null for the others.
			convertView.setBackgroundDrawable(viewHolder.background);
			//把表情项保存到图标的Tag中
			viewHolder.iconView.setTag(item);
			viewHolder.iconView.setImageResource(item.getResId());
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView iconView;
		public Drawable background;
		
	}
	
}
