/*
 * Renders image emoticon cells with a text label under each icon, reusing the parent's item list
 * and inflater with its own layout and holder. The label is the item's code, with the fixed
 * bracketed prefix removed when the code has that form. Unlike the parent, it never restores a
 * cell background.
 */
package com.lordalio.module.emoticon;

import com.lordalio.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonTextAdapter extends EmoticonAdapter {

	public EmoticonTextAdapter(Context context, List<EmoticonItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonItem item = items.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_face_huli, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_iv_face);
			viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_emoji_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The tag and the label are cleared up front, so recycled delete and blank cells show no
		// stale item or text.
		viewHolder.iconView.setTag(null);
		viewHolder.labelView.setText("");
		if (item.getResId() == R.drawable.w_sticker_del) {
			convertView.setBackgroundDrawable(null);
			viewHolder.iconView.setImageResource(item.getResId());
		} else if (TextUtils.isEmpty(item.getName())) {
			convertView.setBackgroundDrawable(null);
			viewHolder.iconView.setImageDrawable(null);
		} else {
			//把表情项保存到图标的Tag中
			viewHolder.iconView.setTag(item);
			viewHolder.iconView.setImageResource(item.getResId());
			//去除名称前缀
			String label = item.getName();
			// Keeps only the text after the fixed prefix inside the brackets. For example,
			// "[汤小狸之abc]" becomes "abc". Codes that do not match the whole pattern are shown
			// unchanged.
			Pattern pattern = Pattern.compile("\\[汤小狸之(.+)\\]");
			Matcher matcher = pattern.matcher(label);
			if(matcher.matches()){
				label = matcher.group(1);
			}
			viewHolder.labelView.setText(label);
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iconView;
		public TextView labelView;
	}
}
